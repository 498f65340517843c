package app.common;

import io.reactivex.functions.Function;

public interface Mapper<T, R> extends Function<T, R> {
}
