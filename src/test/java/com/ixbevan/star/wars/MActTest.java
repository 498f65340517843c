/*
 * Robolectric tests for the main chat screen MAct and the flows it starts: sending with streamed
 * replies, send guards, quoting, sharing, sign-in, activation, buying, chat-code refresh and
 * release upgrades. Replies, account checks and release data come from routes on StubServer.
 * Several tests replace a route before opening the screen to steer it into one branch. openChat
 * and send wrap the common steps, and row reaches a view inside a visible list row.
 */
package com.ixbevan.star.wars;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import app.common.*;
import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.ui.*;
import com.ixbevan.star.wars.ui.chat.*;
import common.support.UserManager;
import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MActTest extends TestBase {
    private static MAct openChat() {
        // This preference is keyed by the release tag that the upgrade test shows. The last two
        // tests open MAct without it and get the release check, so setting it keeps that dialog
        // away from the chat tests.
        Prefs.put("v10.91.0", true);
        return open(MAct.class);
    }

    private static void send(MAct act, String text) throws InterruptedException {
        ((EditText) act.findViewById(R.id.et_input)).setText(text);
        // The one-second advance puts time between clicks; in sendGuards, a click made without it
        // starts nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        act.findViewById(R.id.iv_send_container).performClick();
        // Waiting until isSending clears means the reply has finished before the next step reads
        // the list.
        await(() -> !act.isSending.get());
    }

    private static View row(MAct act, int position, int viewId) {
        ListView list = act.findViewById(R.id.lv_messages);
        idle();
        // A ListView holds child views only for visible rows, indexed from the first visible one:
        // position 5 with first visible 4 is child 1. idle lets the list lay out first.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId);
    }

    @Test
    public void sendsTwoMessagesAndStreamsBothReplies() throws Exception {
        activate();
        MAct act = openChat();
        send(act, "hello there");
        send(act, "and again");
        List<MessageItem> items = act.messageAdapter.getItems();
        assertEquals("hello there", items.get(0).info.content);
        // Items alternate between question and reply, so the replies sit at 1 and 3, and each
        // reports reading one message, the latest question.
        assertEquals("gpt-3.5-turbo read 1 messages. Last: hello there", items.get(1).info.content);
        assertEquals("gpt-3.5-turbo read 1 messages. Last: and again", items.get(3).info.content);
        // A reply's refMsgId is the id of the question it answers.
        assertEquals(items.get(2).info.id, items.get(3).info.refMsgId);
        // Clearing the key makes the request fail, and the failure text becomes the content of the
        // reply item at index 5.
        AA.getConfig().setApiKey("");
        send(act, "no key");
        assertEquals("The reply failed: 401 Unauthorized", items.get(5).info.content);
    }

    @Test
    public void sendGuards() throws Exception {
        MAct act = openChat();
        send(act, "hi");
        // Signed out, sending opens LoginAct; signed in but not activated, it shows a dialog
        // instead.
        assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        signIn();
        send(act, "hi");
        assertTrue(awaitDialog().isShowing());
        act.findViewById(R.id.iv_send_container).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        // With a send already in progress, the click only shows a toast.
        act.isSending.set(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        act.findViewById(R.id.iv_send_container).performClick();
        assertEquals(act.getString(R.string.my_msg_is_sending), toast());
    }

    @Test
    public void gpt4GoesThroughTheChatCodeOrAsksForIt() throws Exception {
        activate();
        MAct act = openChat();
        act.useGpt4.set(true);
        // Without a chat code, the useGpt4 send only shows a toast.
        send(act, "no code yet");
        assertEquals(act.getString(R.string.gpt4_is_querying), toast());
        AA.getAccount().setChatCode("chat-1");
        AA.getAccount().setActiveCode("key-1");
        // Once the chat and active codes are stored, the same flag sends successfully, and the
        // reply at index 3 names the other model.
        act.useGpt4.set(true);
        send(act, "with a code");
        assertEquals("gpt-4 read 1 messages. Last: with a code", act.messageAdapter.getItem(3).info.content);
    }

    @Test
    public void quoteOpensTheQuestionAndDoubleTapFindsIt() throws Exception {
        MessageDb db = new MessageDb(AA.app);
        // Odd i saves a question with reqType 1, and even i saves a reply with refMsgId i - 1, so
        // m2 answers m1 and m6 answers m5; ids follow i.
        for (int i = 1; i <= 21; i++) {
            MessageItem item = new MessageItem();
            item.info.reqType = i % 2;
            item.info.refMsgId = i % 2 == 0 ? i - 1 : 0;
            item.info.content = "m" + i;
            db.save(item);
        }
        MAct act = openChat();
        // Opening loads the twenty newest rows, m2 to m21, so m1 is not in the list yet.
        assertEquals("m2", act.messageAdapter.getItem(0).info.content);
        row(act, 0, R.id.tv_msg_quote).performClick();
        // Two quick taps on m2's quote load the older question m1, raising the count to 21 and
        // leaving currentPosition at 1.
        row(act, 0, R.id.tv_msg_quote).performClick();
        await(() -> act.messageAdapter.getCount() == 21);
        assertEquals(1, act.currentPosition);
        ListView list = act.findViewById(R.id.lv_messages);
        list.setSelection(5);
        // Row 5 now holds m6, and a double tap on its quote scrolls so that m5, at position 4,
        // becomes the first visible row.
        row(act, 5, R.id.tv_msg_quote).performClick();
        row(act, 5, R.id.tv_msg_quote).performClick();
        await(() -> list.getFirstVisiblePosition() == 4);
        // A single tap opens RefMsgAct once quoteDelayMillis has elapsed, and that screen must
        // show m5.
        row(act, 5, R.id.tv_msg_quote).performClick();
        shadowOf(act.getMainLooper()).idleFor(Duration.ofMillis(act.quoteDelayMillis));
        // The started intent is replayed into a real RefMsgAct, whose TextView is the first child
        // of the content frame.
        RefMsgAct ref = Robolectric.buildActivity(RefMsgAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertEquals("m5", ((TextView) ((ViewGroup) ref.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void sharesTheQuestionWithItsAnswer() throws Exception {
        activate();
        MAct act = openChat();
        send(act, "share this");
        row(act, 0, R.id.tv_share_chat).performClick();
        // The share goes through a chooser whose EXTRA_INTENT carries the text: the question under
        // the user's name, a blank line, then the reply.
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ann:\nshare this\n\ngpt-3.5-turbo read 1 messages. Last: share this", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signInRefusesAnEmptyPasswordThenSignsInAndAsksForAReload() throws Exception {
        LoginAct login = open(LoginAct.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("bob");
        // An account with no password is refused with a toast.
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "Enter an account and a password".equals(toast()));
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.isLoggedIn());
        // A successful sign-in finishes with RESULT_OK, stores the token and marks that a reload
        // is needed.
        assertTrue(AA.needsReload());
    }

    @Test
    public void activationDialogChecksTheCodeAndShowsTheRefusal() throws Exception {
        signIn();
        MAct act = openChat();
        act.showActivateDialog();
        // An empty code is refused with a toast, while CODE-1 is checked and refused, which keeps
        // the dialog open and leaves the account without VIP.
        act.activeCodeDialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(act.getString(R.string.app_vip_active_code_is_empty), toast());
        ((EditText) act.activeCodeDialog.findViewById(R.id.et_code)).setText("CODE-1");
        act.activeCodeDialog.findViewById(R.id.tv_sure).performClick();
        await(() -> toast().startsWith("Refused"));
        assertTrue(act.activeCodeDialog.isShowing());
        assertFalse(AA.getAccount().isVip());
    }

    @Test
    public void buyOpensTheAccountPageWithALoginToken() throws Exception {
        signIn();
        MAct act = openChat();
        act.showActivateDialog();
        act.activeCodeDialog.findViewById(R.id.action_buy).performClick();
        // Buying asks for confirmation first; accepting it opens the account page in a browser
        // with a login token in its query.
        awaitDialog().findViewById(android.R.id.button1).performClick();
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().startsWith("https://accounts.vendor.example/auth/token/login?token="));
    }

    @Test
    public void staleActivationIsCheckedAndAnExpiredOneDeactivates() throws Exception {
        signIn();
        // Opening the chat with this stored activation must end with the user deactivated.
        AA.setVipActive(true);
        openChat();
        await(() -> !UserManager.isActivated());
    }

    @Test
    public void chatCodeIsRefreshedFromTheDeviceList() throws Exception {
        signIn();
        // The device list supplies key-9, and /chaturl returns a URL only for that exact key; the
        // chat code comes from the URL's code parameter, and both values must be stored.
        StubServer.ROUTES.put("/api/devices", e -> StubServer.send(e, 200, "{\"code\":0,\"devices\":[{\"activeCode\":\"key-9\"}]}"));
        StubServer.ROUTES.put("/chaturl", e -> StubServer.send(e, 200, e.getRequestURI().getQuery().equals("request_key=key-9")
                ? "{\"code\":0,\"data\":{\"url\":\"https://chat.example/chatgptv2?code=chat-9\"}}" : "{\"code\":1}"));
        openChat();
        await(() -> AA.getAccount().getChatCode().equals("chat-9") && AA.getAccount().getActiveCode().equals("key-9"));
    }

    @Test
    public void newerReleaseIsOfferedThenOpenedInTheBrowserOrDownloadedOrIgnored() throws Exception {
        MAct act = open(MAct.class);
        AlertDialog dialog = (AlertDialog) awaitDialog();
        // Without the preference that openChat sets, opening the screen offers the release, with
        // its details in the title and its notes one per line.
        assertEquals("New version v10.91.0 (10.91.0)", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Replies stream faster.\nQuotes scroll to their question.", text(dialog, android.R.id.message));
        // The neutral button opens the download address on StubServer in a browser.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(StubServer.start() + "/download", shadowOf(act).getNextStartedActivity().getDataString());
        // The stored release file's {server} placeholder is replaced with the address of the
        // running StubServer.
        ReleaseInfo release = ApiClient.GSON.fromJson(Files.readString(Path.of("stubs/server/release.json")).replace("{server}", StubServer.start()), ReleaseInfo.class);
        act.showUpgradeDialog(release);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting shows a progress dialog while the APK downloads into the apks external files
        // directory, named after the release tag.
        assertTrue(act.progressDialog.isShowing());
        File apk = new File(act.getExternalFilesDir("apks"), "v10.91.0.apk");
        String served = Files.readString(Path.of("stubs/server/app-release.apk"));
        // The files are compared as text, first by length to detect that the download has
        // finished.
        await(() -> apk.length() == served.length());
        assertEquals(served, Files.readString(apk.toPath()));
        act.showUpgradeDialog(release);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button ignores this release, so a later showUpgradeDialog for it opens no
        // new dialog and the latest dialog stays the same.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        act.showUpgradeDialog(release);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noDialogWithoutANewerReleaseAndAFailedCheckShowsItsMessage() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        StubServer.ROUTES.put("/app/release.json", e -> {
            // This release is not newer than the app, so no dialog may appear.
            StubServer.send(e, 200, "{\"versionCode\":109072,\"tagName\":\"v1\"}");
            asked.set(true);
        });
        MAct act = open(MAct.class);
        await(asked::get);
        // The sleep and idle give any late dialog time to show before the test asserts there is
        // none.
        Thread.sleep(300);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The second open starts from cleared activity preferences and with no release route, so
        // the check fails and its HTTP status message appears as a toast.
        act.getPreferences(0).edit().clear().commit();
        StubServer.ROUTES.remove("/app/release.json");
        open(MAct.class);
        await(() -> "404 Not Found".equals(toast()));
    }
}
