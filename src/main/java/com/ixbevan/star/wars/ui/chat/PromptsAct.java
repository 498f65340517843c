/*
 * Declares the prompts screen as a BaseEnjoyActivity with no behaviour of its own.
 */
package com.ixbevan.star.wars.ui.chat;

import com.extstars.android.ui.BaseEnjoyActivity;

public class PromptsAct extends BaseEnjoyActivity {
}
