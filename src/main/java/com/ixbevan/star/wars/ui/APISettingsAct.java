/*
 * Screen that keeps only the base lifecycle.
 */
package com.ixbevan.star.wars.ui;

import com.extstars.android.ui.BaseEnjoyActivity;

public class APISettingsAct extends BaseEnjoyActivity {
}
