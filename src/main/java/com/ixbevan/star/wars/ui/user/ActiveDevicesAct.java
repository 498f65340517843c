/*
 * Declares the active devices screen as a BaseEnjoyActivity with no behaviour of its own.
 */
package com.ixbevan.star.wars.ui.user;

import com.extstars.android.ui.BaseEnjoyActivity;

public class ActiveDevicesAct extends BaseEnjoyActivity {
}
