/*
 * Runs the main chat screen and gates sending and sharing behind VIP activation. It also handles
 * activation-code entry, checks activation with the server and installs app updates. A send click
 * passes several guards in onClick, then the base class sends, and sendChatRequest builds the
 * request and picks the chat URL. Activation goes showActivateDialog → activateCode →
 * checkActiveStatus, storing results in UserManager and AA; checkActiveIfStale repeats the check
 * using a timestamp in Prefs. Updates go checkUpdate → onUpgradeResult → showUpgradeDialog →
 * downloadApk, with DownloadListener callbacks driving the shared progressDialog. Every network
 * call is registered through addSubscription.
 */
package com.ixbevan.star.wars.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.AA;
import com.ixbevan.star.wars.ext.AppSdk;
import com.ixbevan.star.wars.ui.chat.BaseChatAct;
import com.ixbevan.star.wars.ui.chat.RefMsgAct;

import java.util.ArrayList;
import java.util.List;

import app.common.AccountService;
import app.common.ActivateRequest;
import app.common.ActivateResponse;
import app.common.ActiveCheckRequest;
import app.common.ActiveCheckResponse;
import app.common.ApiClient;
import app.common.ApiObserver;
import app.common.ApiUrls;
import app.common.AppConfig;
import app.common.AppUpdater;
import app.common.BackgroundTask;
import app.common.ButtonAction;
import app.common.ChatConfig;
import app.common.ChatMessage;
import app.common.ChatRequest;
import app.common.ChatShareDialog;
import common.support.ChatUrlResult;
import app.common.ClickGuard;
import app.common.DeviceListResponse;
import common.support.UserInfo;
import common.support.UserManager;
import app.common.DownloadListener;
import app.common.Downloader;
import app.common.ErrorMessages;
import app.common.HashUtil;
import app.common.HttpHelper;
import app.common.MessageDialog;
import app.common.MessageItem;
import app.common.Navigator;
import app.common.Prefs;
import app.common.PromptMessage;
import app.common.ReleaseInfo;
import app.common.ReplyItem;
import app.common.RxUtils;
import app.common.StrUtils;
import app.common.Toasts;
import app.common.TokenResponse;
import app.common.UpgradeListener;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class MAct extends BaseChatAct implements DownloadListener, UpgradeListener {

    /**
     * Created by showActivateDialog and dismissed by the activation callbacks; it stays null until
     * that dialog has been built once.
     */
    public AlertDialog activeCodeDialog;
    /**
     * Created by downloadApk, then updated and dismissed by the download callbacks and
     * showErrorMessage.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onDownloadProgress(int current, int total) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Integer division turns bytes into kilobytes to match the "%1dK/%2dK" format set in
            // downloadApk; 2,560,000 of 5,120,000 bytes shows as 2500K/5000K. Max is set on every
            // call, so a total that changes between calls still applies.
            progressDialog.setMax(total / 1024);
            progressDialog.setProgress(current / 1024);
        }
    }

    @Override
    public void onDownloadFailed(Exception e) {
        // Only closes the dialog; the exception itself is not reported here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isVipUser() {
        return AA.getAccount().isVip();
    }

    @Override
    public void showErrorMessage(String message) {
        // Nothing is shown on an activity that is already closing.
        if (isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The progress dialog is closed first, so the message handled by AppUpdater.handleResult
        // is not hidden behind it.
        AppUpdater.handleResult(this, message);
    }

    @Override
    public void onUpgradeResult(boolean hasNew, ReleaseInfo info) {
        if (hasNew && !isFinishing()) {
            showUpgradeDialog(info);
        }
    }

    @Override
    public void checkUpdate() {
        try {
            // shouldCheck and the builder read the same private preferences, so the updater can
            // decide when to check again. Any exception is caught and printed, so a failed check
            // does not reach the caller.
            if (AppUpdater.shouldCheck(getPreferences(MODE_PRIVATE))) {
                new AppUpdater.Builder().setUrl(AppConfig.getUpdateUrl()).setAutoCheck(true).setPreferences(getPreferences(MODE_PRIVATE)).setVersionCode(109072).build().check(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkActiveIfStale() {
        // Only logged-in and activated users are rechecked; everyone else returns without a
        // network call.
        if (!UserManager.isLoggedIn()) return;
        if (!UserManager.getUser().isActivated()) {
            return;
        }
        // The default of 0 means a first call always counts as stale.
        long lastCheckTime = Prefs.getLong("sp_active_check_time_key", 0L);
        // re-check at most every six hours
        if ((System.currentTimeMillis() - lastCheckTime) / 1000L < 21600L) {
            return;
        }
        // Built the same way as in checkActiveStatus: device id always, stepKey only when
        // non-empty.
        ActiveCheckRequest request = new ActiveCheckRequest();
        request.deviceId = AA.getDeviceId();
        String stepKey = UserManager.getUser().getStepKey();
        if (!TextUtils.isEmpty(stepKey)) {
            request.stepKey = stepKey;
        }
        addSubscription(ApiClient.getInstance().create(AccountService.class)
                .checkActive(request)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ApiObserver<ActiveCheckResponse>() {
                    // Failures are ignored and the timestamp stays unchanged, so the next call
                    // tries again.
                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSuccess(ActiveCheckResponse response) {
                        if (response != null) {
                            // An expired response turns off activation and VIP locally, so later
                            // calls return at the isActivated test. Otherwise the timestamp and
                            // checkInfo are stored, which starts a new waiting period.
                            if (response.isExpired()) {
                                UserManager.getUser().setActivated(false);
                                UserManager.save();
                                AA.setVipActive(false);
                            } else {
                                Prefs.put("sp_active_check_time_key", System.currentTimeMillis());
                                UserManager.setCheckInfo(response.checkInfo);
                                UserManager.save();
                            }
                        }

                    }
                })
        );
    }

    @Override
    public void showActivateDialog() {
        // A user who is not logged in is sent to LoginAct for a result with request code 600
        // instead of seeing the dialog.
        if (!UserManager.isLoggedIn()) {
            Navigator.startForResult(this, LoginAct.class, 600);
            return;
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.input_activation_code_view, null);
        // Not cancelable, so it closes only through cancel, buy or a successful check.
        activeCodeDialog = new AlertDialog.Builder(this, R.style.AppAlertDialog).setView(dialogView).setCancelable(false).create();
        EditText editAct = dialogView.findViewById(R.id.et_code);
        View actSure = dialogView.findViewById(R.id.tv_sure);
        actSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editAct.getText().toString().trim();
                // Input that is empty after trimming shows a toast and makes no server call.
                if (TextUtils.isEmpty(input)) {
                    Toasts.showRes(MAct.this, R.string.app_vip_active_code_is_empty);
                } else {
                    activateCode(input);
                }
            }
        });
        View actCancel = dialogView.findViewById(R.id.tv_cancel);
        actCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeCodeDialog.dismiss();
            }
        });
        View actBuy = dialogView.findViewById(R.id.action_buy);
        actBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the purchase dialog opens, so only one is
                // visible.
                activeCodeDialog.dismiss();
                showBuyDialog();
            }
        });
        activeCodeDialog.show();
        editAct.requestFocus();
    }

    /**
     * Shows loading, sends the code with a derived device id, and on success stores the code hash,
     * activation and VIP state before calling checkActiveStatus for server confirmation. Both
     * callbacks hide the loading indicator.
     */
    public final void activateCode(final String code) {
        showLoading();
        ActivateRequest ac = new ActivateRequest(code);
        // With device id "d1" and code "ABC", this sends "d1@" followed by HashUtil.hash("ABC").
        ac.deviceId = UserManager.getUser().getDeviceId() + "@" + HashUtil.hash(code);
        ac.deviceInfo = AA.getDeviceInfo();
        addSubscription(ApiClient.getInstance().create(AccountService.class)
                .activate(ac)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ApiObserver<ActivateResponse>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Toasts.showText(MAct.this, e.getLocalizedMessage());
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ActivateResponse response) {
                        if (response != null && response.isSuccess()) {
                            UserInfo state = UserManager.getUser();
                            state.setCodeHash(HashUtil.hash(code));
                            state.setActivated(true);
                            AA.setVipActive(true);
                            UserManager.save();
                            AA.getAccount().setActiveCode(code);
                            // The confirming check runs as a second request. The hideLoading below
                            // runs as soon as this first response arrives, and the check's own
                            // callbacks hide loading again.
                            checkActiveStatus();
                            activeCodeDialog.dismiss();
                        } else {
                            // A null or unsuccessful response gets its toast text from
                            // ErrorMessages.ofActivate, and the dialog stays open for another try.
                            Toasts.showText(MAct.this, ErrorMessages.ofActivate(response));
                        }
                        hideLoading();
                    }
                })
        );
    }

    /**
     * The body text is HTML from a string resource, and the positive button leads to
     * openAccountPage.
     */
    public final void showBuyDialog() {
        new MessageDialog.Builder(this).title(R.string.user_buy_code_title).content(Html.fromHtml(getString(R.string.user_buy_code_desc))).positiveText(R.string.btn_buy).onPositive((dialog, which) -> {
            onBuyClicked(dialog, which);
        }).show();
    }

    private void onBuyClicked(MessageDialog dlg, ButtonAction which) {
        openAccountPage();
    }

    /**
     * Called only after the server check succeeds.
     */
    public void onVipActivated() {
        AA.setVipActive(true);
        Toasts.showRes(this, R.string.app_vip_is_active);
    }

    /**
     * Unlike checkActiveIfStale, runs with no time or login checks and reports failures with
     * toasts. On success it stores the timestamp and checkInfo, dismisses activeCodeDialog without
     * a null check, and marks VIP. Within this class it is called only from activateCode, after
     * that dialog exists.
     */
    public final void checkActiveStatus() {
        ActiveCheckRequest request = new ActiveCheckRequest();
        request.deviceId = AA.getDeviceId();
        String stepKey = UserManager.getUser().getStepKey();
        if (!TextUtils.isEmpty(stepKey)) {
            request.stepKey = stepKey;
        }
        addSubscription(ApiClient.getInstance().create(AccountService.class)
                .checkActive(request)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ApiObserver<ActiveCheckResponse>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Toasts.showText(MAct.this, e.getLocalizedMessage());
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ActiveCheckResponse response) {
                        if (response != null && response.isSuccess()) {
                            Prefs.put("sp_active_check_time_key", System.currentTimeMillis());
                            UserManager.setCheckInfo(response.checkInfo);
                            UserManager.save();
                            activeCodeDialog.dismiss();
                            onVipActivated();
                        } else {
                            Toasts.showText(MAct.this, ErrorMessages.ofCheck(response));
                        }
                        hideLoading();
                    }
                })
        );
    }

    /**
     * The base class handles every click first. For the send button the guards run in order:
     * fast-click filter, then a toast if a send is still in progress, then the activation dialog
     * for non-VIP users; only then is sendMessage called.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_send_container) {
            if (ClickGuard.isFastClick())
                return;
            if (isSending.get()) {
                Toasts.showAt(this, R.string.my_msg_is_sending, "CENTER");
                return;
            }
            if (!AA.getAccount().isVip()) {
                showActivateDialog();
                return;
            }
            sendMessage();
        }
    }

    /**
     * Asks for a login token. On success with data, the account page opens with the token
     * appended. Otherwise, including on failure, the plain account page opens.
     */
    public final void openAccountPage() {
        showLoading();
        addSubscription(ApiClient.getInstance().create(AccountService.class).getLoginToken().subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers()).subscribeWith(new ApiObserver<TokenResponse>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Navigator.openWeb(MAct.this, "https://accounts.vendor.example");
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(TokenResponse response) {
                        if (response.isSuccess() && response.data != null) {
                            Navigator.openWeb(MAct.this, "https://accounts.vendor.example/auth/token/login?token=" + response.data.token);
                        } else {
                            Navigator.openWeb(MAct.this, "https://accounts.vendor.example");
                        }
                        hideLoading();
                    }
                }));
    }

    /**
     * Returns true with no action, so a long click is consumed and nothing else handles it.
     */
    @Override
    public boolean onMessageLongClick(View contentView, MessageItem messageFrom) {
        return true;
    }

    /**
     * Builds the prompt messages and sampling parameters from chatConfig, or from the SDK default
     * when there is none, then sends through sendRequest. For the gpt-4 model names it first needs
     * stored account codes.
     */
    @Override
    public void sendChatRequest(ReplyItem tm, List<ChatMessage> contexts) {
        List<ChatMessage> messages = new ArrayList<>();
        String model;
        float temperature;
        float presencePenalty;
        float frequencyPenalty;
        boolean isConversation;
        if (chatConfig != null) {
            // A multi-message config with a non-empty list copies each PromptMessage's role and
            // desc in order. Otherwise a non-empty desc becomes one "system" message at the front.
            if (chatConfig.isMultiMessage() && chatConfig.messages != null && chatConfig.messages.size() > 0) {
                for (PromptMessage m : chatConfig.messages) {
                    messages.add(new ChatMessage(m.role, m.desc));
                }
            } else {
                if (StrUtils.isNotEmpty(chatConfig.desc)) {
                    messages.add(0, new ChatMessage("system", chatConfig.desc));
                }
            }
            model = chatConfig.getModel();
            temperature = chatConfig.temperature;
            presencePenalty = chatConfig.presence_penalty;
            frequencyPenalty = chatConfig.frequency_penalty;
            isConversation = chatConfig.isConversation;
        } else {
            ChatConfig config = AppSdk.INSTANCE.getDefaultConfig();
            model = config.getModel();
            temperature = config.temperature;
            presencePenalty = config.presence_penalty;
            frequencyPenalty = config.frequency_penalty;
            isConversation = false;
        }
        ChatRequest req = new ChatRequest();
        req.model = model;
        req.temperature = temperature;
        req.presence_penalty = presencePenalty;
        req.frequency_penalty = frequencyPenalty;
        // Streaming is always requested.
        req.stream = true;
        // useGpt4 is a one-shot flag: it is cleared on read, so only this request gets the
        // override model.
        if (this.useGpt4.get()) {
            this.useGpt4.set(false);
            req.model = "gpt-4";
        }
        // Default chat URL, used for every model except the two checked next.
        String url = ApiUrls.getChatUrl("");
        if (StrUtils.isEqual(req.model, "gpt-4") || StrUtils.isEqual(req.model, "gpt-4-32k")) {
            String code = AA.getAccount().getChatCode();
            String stepKey = AA.getAccount().getActiveCode();
            // Both the chat code and the active code must be present. If either is empty, no
            // request is sent: a toast appears and refreshDeviceState fetches them for a later
            // send.
            if (StrUtils.isNotEmpty(code) && StrUtils.isNotEmpty(stepKey)) {
                url = ApiUrls.getChatUrl("chatgptv2?code=" + code + "&request_key=" + stepKey);
                sendRequest(url, getRequestKey(), tm, req, isConversation, messages, contexts);
            } else {
                Toasts.showRes(this, R.string.gpt4_is_querying);
                refreshDeviceState();
            }
        } else {
            sendRequest(url, getRequestKey(), tm, req, isConversation, messages, contexts);
        }
    }

    /**
     * Fetches the device list and uses the first device's activeCode as the request key. Inside
     * map, on the io thread, it fetches the chat URL synchronously and stores the code from it
     * plus the key. An unsuccessful list clears both stored values.
     */
    public final void refreshDeviceState() {
        addSubscription(ApiClient.getInstance().create(AccountService.class)
                .getDevices().map(new Function<DeviceListResponse, ActiveCheckResponse>() {
                    @Override
                    public ActiveCheckResponse apply(DeviceListResponse deviceListResponse) throws Exception {
                        if (deviceListResponse != null && deviceListResponse.isSuccess()) {
                            String requestKey = deviceListResponse.devices.get(0).activeCode;
                            String url = ApiUrls.getChatUrl("chaturl?request_key=" + requestKey);
                            ChatUrlResult gptBean = HttpHelper.fetchChatUrl(url);
                            // Only a result with a non-empty url updates the account; a url whose
                            // query has code=abc stores "abc" as the chat code.
                            if (gptBean != null && gptBean.data != null && StrUtils.isNotEmpty(gptBean.data.url)) {
                                Uri uri = Uri.parse(gptBean.data.url);
                                if (uri != null) {
                                    AA.getAccount().setChatCode(uri.getQueryParameter("code"));
                                }
                                AA.getAccount().setActiveCode(requestKey);
                            }
                        } else {
                            AA.getAccount().setChatCode("");
                            AA.getAccount().setActiveCode("");
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ApiObserver<ActiveCheckResponse>() {
                    // onSuccess does nothing because all the work happens in map; loading is
                    // hidden on failure or completion.
                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ActiveCheckResponse response) {

                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                })
        );
    }

    @Override
    public void onMessageAction(View view, MessageItem item) {
        // In select mode every action goes to the base class.
        if (isSelectMode.get()) {
            super.onMessageAction(view, item);
            return;
        }
        int id = view.getId();
        // Taps on a quote are split into single and double taps by comparing against lastTapTime
        // and the system double-tap timeout.
        if (id == R.id.tv_msg_quote && item.info.refMsgId > 0) {
            long tapEvent = System.currentTimeMillis();
            // A second tap within the timeout cancels the pending single-tap runnable by clearing
            // all handler callbacks, then searches for the quoted message instead of opening it.
            if (tapEvent - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                handler.removeCallbacksAndMessages(null);
                lastTapTime = 0;
                //双击
                List<MessageItem> items = new ArrayList<>(messageAdapter.getItems());
                addSubscription(RxUtils.runAsync(
                        new BackgroundTask<Integer>() {
                            @Override
                            public Integer doInBackground() {
                                int pos = -1;
                                for (int i = 0; i < items.size(); i++) {
                                    if (item.info.refMsgId == items.get(i).info.id) {
                                        pos = i;
                                        break;
                                    }
                                }
                                return pos;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onResult(Integer pos) {
                                // If the quoted message is not loaded, older messages are
                                // requested from currentPosition + 1; otherwise the list scrolls
                                // to it.
                                if (pos < 0) {
                                    //load previous
                                    requestMoreMessages(currentPosition + 1);
                                } else {
                                    scrollToItem(pos);
                                }
                            }
                        }
                ));
            } else {
                // A first tap records its time and delays opening RefMsgAct by quoteDelayMillis,
                // so a second tap can still cancel it.
                lastTapTime = tapEvent;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putLong("app_chat_msg_id", item.info.refMsgId);
                        Navigator.start(MAct.this, RefMsgAct.class, bundle);
                        overridePendingTransition(android.R.anim.fade_in, R.anim.fast_fade_out);
                        // Reset so the next tap starts a fresh single/double decision.
                        lastTapTime = 0;
                    }
                }, quoteDelayMillis);
            }
        } else if (id == R.id.tv_share_chat) {
            // Sharing requires VIP, like sending.
            if (!AA.getAccount().isVip()) {
                showActivateDialog();
                return;
            }
            List<MessageItem> shares = new ArrayList<>();
            int index = messageAdapter.getItems().indexOf(item);
            // Shares a question with its reply, always question first. A reqType 1 item takes the
            // following item if it is a ReplyItem; any other item takes the previous item if that
            // one is reqType 1. A reply at index 4 with a reqType 1 item at index 3 shares items 3
            // and 4.
            if (item.info.reqType == 1) {
                shares.add(item);
                // The bounds check leaves target null for the last item, so only the question is
                // shared.
                MessageItem target = index + 1 < messageAdapter.getCount() ? messageAdapter.getItem(index + 1) : null;
                if (target instanceof ReplyItem) {
                    shares.add(target);
                }
            } else {
                MessageItem target = index > 0 ? messageAdapter.getItem(index - 1) : null;
                if (target != null && target.info.reqType == 1) {
                    shares.add(target);
                }
                shares.add(item);
            }
            new ChatShareDialog(this, AA.getNickName()).share(shares);
        } else {
            super.onMessageAction(view, item);
        }
    }

    public final void downloadApk(ReleaseInfo releaseInfo) {
        // An empty download URL does nothing; no dialog is shown.
        if (!TextUtils.isEmpty(releaseInfo.downloadUrl)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.download_apk, releaseInfo.versionName));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat("%1dK/%2dK");
            // Not cancelable, so only onDownloadFailed or showErrorMessage closes it in this
            // class.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // On Android 10 and later without legacy storage, the APK goes to the app-specific
            // "apks" directory. Otherwise it goes to the public Downloads folder. The file is
            // always named tagName + ".apk".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    Downloader.download(releaseInfo.downloadUrl, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), releaseInfo.tagName + ".apk", this);
                } else {
                    Downloader.download(releaseInfo.downloadUrl, getExternalFilesDir("apks").getPath(), releaseInfo.tagName + ".apk", this);
                }
            } else {
                Downloader.download(releaseInfo.downloadUrl, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), releaseInfo.tagName + ".apk", this);
            }
        }
    }

    public final void showUpgradeDialog(ReleaseInfo releaseInfo) {
        // A release the user chose to ignore is stored as a true boolean under its tagName, and
        // that release is never offered again.
        if (!Prefs.getBoolean(releaseInfo.tagName, false)) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_upgrade, releaseInfo.tagName, releaseInfo.versionName)).setMessage(releaseInfo.changelog).setCancelable(true).setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without storage permission only a toast appears, and nothing is downloaded.
                    if (hasStoragePermission()) {
                        downloadApk(releaseInfo);
                    } else {
                        Toasts.showRes(MAct.this, R.string.storage_permission_permission);
                    }
                }
            }).setNeutralButton(R.string.btn_browser, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Navigator.openBrowser(MAct.this, ApiUrls.getDownloadPage());
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.btn_ignore_ver, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Writes the flag that the check above reads, so this tag is skipped from now
                    // on.
                    Prefs.put(releaseInfo.tagName, Boolean.TRUE);
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Device state is refreshed at start only when no chat code is stored yet.
        if (StrUtils.isEmpty(AA.getAccount().getChatCode())) {
            refreshDeviceState();
        }
    }
}
