/*
 * Declares the prompt library screen as a BaseEnjoyActivity with no behaviour of its own.
 */
package com.ixbevan.star.wars.ui.prompt;

import com.extstars.android.ui.BaseEnjoyActivity;

public class PromptLibraryAct extends BaseEnjoyActivity {
}
