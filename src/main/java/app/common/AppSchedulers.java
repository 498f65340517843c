package app.common;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class AppSchedulers {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
