/*
 * Robolectric tests for the chat settings screen and its nickname, avatar and key-copy controls,
 * plus the path from settings to password change, run against routes on StubServer. Each test
 * opens real activities and drives them through bound views, dialogs and started intents. It then
 * checks labels, toasts, clipboard text and stored preferences. Helpers such as open, signIn,
 * activate, await and toast come from TestBase.
 */
package com.ixbevan.star.wars;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.view.*;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import app.common.Prefs;
import com.canhub.cropper.*;
import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.ui.*;
import com.ixbevan.star.wars.ui.chat.PromptsAct;
import com.ixbevan.star.wars.ui.prompt.PromptLibraryAct;
import com.ixbevan.star.wars.ui.user.ActiveDevicesAct;
import common.support.*;
import java.io.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatSettingsActTest extends TestBase {
    /**
     * A small blank bitmap is enough wherever these tests need image data.
     */
    private static Bitmap bitmap() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void opensSignedOutThenSignedInWithTheUserRefreshed() throws Exception {
        // The avatar file is written before the screen opens, so the portrait can be loaded during
        // setup.
        ImageFileHelper.saveBitmap(AA.app, bitmap(), "chat_avatar.jpg");
        ChatSettingsAct act = open(ChatSettingsAct.class);
        assertEquals("Sign in", text(act.binding.userInfo));
        assertEquals("App settings (theme 1)", text(act.binding.appSetting));
        assertNotNull(act.binding.ivPortrait.getDrawable());
        assertEquals(View.GONE, act.findViewById(R.id.key_block).getVisibility());
        signIn();
        // Setting the cached nickname to "old" first means the "ann" awaited below can only arrive
        // through a refresh made after the second screen opens.
        UserManager.getUser().nickname = "old";
        ChatSettingsAct signedIn = open(ChatSettingsAct.class);
        await(() -> text(signedIn.binding.nicknameContainer).equals("ann"));
        assertEquals("ann", text(signedIn.binding.userInfo));
    }

    @Test
    public void activatedWithAStoredKeyShowsTheApiKeyAndHost() throws Exception {
        activate();
        AA.getAccount().setActiveCode("key-1");
        StubServer.ROUTES.put("/api/active/check", e -> StubServer.send(e, 200, "{\"code\":0}"));
        // The route returns keys only for exactly request_key=key-1 and an empty object otherwise,
        // so seeing sk-1 proves the screen sent the stored active code.
        StubServer.ROUTES.put("/chaturl", e -> StubServer.send(e, 200, e.getRequestURI().getQuery().equals("request_key=key-1")
                ? "{\"code\":0,\"data\":{\"apiKey\":\"sk-1\",\"apiHost\":\"https://host.example\"}}" : "{}"));
        ChatSettingsAct act = open(ChatSettingsAct.class);
        await(() -> text(act.binding.tvApiKey).equals("sk-1"));
        assertEquals("https://host.example", text(act.binding.tvApiHost));
        assertEquals(View.VISIBLE, act.findViewById(R.id.key_block).getVisibility());
        // The fetched key must reach the shared config too, not just the label.
        assertEquals("sk-1", AA.getConfig().getApiKey());
        // Switching the check answer to expired and reopening must hide the key block again.
        StubServer.ROUTES.put("/api/active/check", e -> StubServer.send(e, 200, "{\"expired\":true}"));
        ChatSettingsAct expired = open(ChatSettingsAct.class);
        await(() -> expired.findViewById(R.id.key_block).getVisibility() == View.GONE);
    }

    @Test
    public void subScreensOpenAndTheReturnRereadsActivation() {
        ChatSettingsAct act = open(ChatSettingsAct.class);
        // rows and screens are paired by index. userInfo and deviceList each appear twice: while
        // signed out both lead to LoginAct, and after signIn at index 2 they lead to SettingsAct
        // and ActiveDevicesAct.
        View[] rows = {act.binding.userInfo, act.binding.deviceList, act.binding.userInfo, act.binding.deviceList,
                act.binding.appSpeak, act.binding.appPrompt, act.binding.appPromptLibrary, act.binding.appSetting, act.binding.openAiApiKey};
        Class<?>[] screens = {LoginAct.class, LoginAct.class, SettingsAct.class, ActiveDevicesAct.class, SpeakSettingsAct.class,
                PromptsAct.class, PromptLibraryAct.class, AppSettingsAct.class, APISettingsAct.class};
        IntentForResult started = null;
        for (int i = 0; i < rows.length; i++) {
            if (i == 2) {
                signIn();
            }
            rows[i].performClick();
            started = shadowOf(act).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            // Every row starts its screen for a result with request code 600.
            assertEquals(600, started.requestCode);
        }
        // Activation is switched on in the cached user only, so delivering RESULT_OK for the last
        // started screen must make the activity read it again and show the key block.
        UserManager.getUser().setActivated(true);
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.key_block).getVisibility());
    }

    @Test
    public void nicknameDialogRefusesAnEmptyNameAndSavesANewOne() throws Exception {
        ChatSettingsAct act = open(ChatSettingsAct.class);
        act.binding.nicknameContainer.performClick();
        AlertDialog dialog = (AlertDialog) awaitDialog();
        // Confirming with the field empty must toast the length rule and leave the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Enter 1 to 16 characters", toast());
        assertTrue(dialog.isShowing());
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Nick");
        // After text is typed into the EditText, which is the first child of the dialog's custom
        // frame, confirming updates the label and stores the name under localNickname in the
        // sp_user JSON.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Nick", text(act.binding.nicknameContainer));
        assertTrue(Prefs.getString("sp_user", "").contains("\"localNickname\":\"Nick\""));
    }

    @Test
    public void croppedAvatarIsShownAndSavedAndACancelledCropSaysSo() throws Exception {
        ChatSettingsAct act = open(ChatSettingsAct.class);
        // picked.jpg is written as real JPEG data so the successful crop result below can point at
        // it.
        File picked = new File(act.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        act.binding.ivPortrait.performClick();
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // A cancelled crop must explain itself in a toast.
        shadowOf(act).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals("Avatar not set: cropping cancelled", toast());
        act.binding.ivPortrait.performClick();
        // The result carries a FileProvider uri for picked.jpg under the package's
        // .cropper.fileprovider authority; with RESULT_OK the portrait must end up with a
        // drawable.
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null,
                FileProvider.getUriForFile(act, act.getPackageName() + ".cropper.fileprovider", picked), null, new float[0], new Rect(), 0, new Rect(), 1));
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertNotNull(act.binding.ivPortrait.getDrawable());
        // startCropping is called directly, and 204, the cropper library's error result code,
        // comes back with an ActivityResult that holds an exception and no uri.
        ChatSettingsAct.startCropping(act, false, true);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 204, new Intent().putExtra(
                CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, null, new Exception(), new float[0], null, 0, null, 1)));
        // The delete must succeed, which proves the earlier successful crop saved the avatar at
        // avatarPath.
        File saved = new File(act.avatarPath);
        assertTrue(saved.delete());
        // Request 603 with a "data" bitmap extra is a separate route into onActivityResult, and it
        // must write the avatar file again.
        act.onActivityResult(603, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        assertTrue(saved.exists());
    }

    @Test
    public void copiesTheKeyTheHostOrBoth() {
        ChatSettingsAct act = open(ChatSettingsAct.class);
        ApiKeyInfo keys = new ApiKeyInfo();
        keys.apiKey = "sk-2";
        keys.apiHost = "https://h.example";
        // The keys are set directly on the binding, so no server call is involved.
        act.binding.setApiKeys(keys);
        View[] controls = {act.binding.tvApiKey, act.binding.tvApiHost, act.binding.btnCopyUrl};
        // Tapping either label copies just its value, while the copy button joins both as two
        // labelled lines.
        String[] copied = {"sk-2", "https://h.example", "API key: sk-2\nAPI host: https://h.example"};
        for (int i = 0; i < controls.length; i++) {
            controls[i].performClick();
            assertEquals(copied[i], act.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
            assertEquals("Copied", toast());
        }
    }

    @Test
    public void passwordChangeOpensFromSettingsChecksBothPasswordsAndClosesOnSuccess() {
        // Clicking the first child of the settings content view must start PswChangeAct; peek
        // reads that intent without consuming it.
        SettingsAct settings = open(SettingsAct.class);
        ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(PswChangeAct.class.getName(), shadowOf(settings).peekNextStartedActivity().getComponent().getClassName());
        PswChangeAct act = open(PswChangeAct.class);
        // Each case gives the old password, the new password and the expected toast, in the order
        // the screen's checks run: empty old, short old, empty new, short new, unchanged, then
        // success.
        String[][] cases = {{"", "", "Enter the old password"}, {"12345", "", "A password has at least 6 characters"},
                {"123456", "", "Enter the new password"}, {"123456", "abc", "A password has at least 6 characters"},
                {"123456", "123456", "The new password must differ from the old one"}, {"123456", "abcdef", "Password changed"}};
        for (String[] c : cases) {
            act.binding.etOldPsw.setText(c[0]);
            act.binding.etNewPsw.setText(c[1]);
            act.binding.tvSure.performClick();
            assertEquals(c[2], toast());
            // Only the successful change finishes the screen.
            assertEquals(c[2].equals("Password changed"), act.isFinishing());
        }
        assertEquals("Change password", act.getTitle().toString());
    }
}
