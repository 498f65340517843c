/*
 * Binds the chat settings layout. The constructor looks up every row and label once by id, and the
 * setters push user, theme, activation and API key state into those views. setUser and setTheme
 * read their inputs once, while setActivated keeps the key block in step with its observable for
 * as long as that observable lives. setApiKeys both fills the two key labels and keeps the object,
 * so getApiKeys returns whatever was last shown.
 */
package common.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.AA;

public class ActChatSettingsBinding extends ViewDataBinding {
    public final TextView userInfo;
    public final View deviceList;
    public final ImageView ivPortrait;
    public final TextView tvApiKey;
    public final TextView tvApiHost;
    public final View btnCopyUrl;
    public final TextView nicknameContainer;
    public final View openAiApiKey;
    public final View appPrompt;
    public final View appPromptLibrary;
    public final View appSpeak;
    public final TextView appSetting;
    /**
     * Private with no getter, so it changes only through setActivated.
     */
    private final View keyBlock;
    private ApiKeyInfo apiKeys;

    public ActChatSettingsBinding(View root) {
        super(root);
        userInfo = root.findViewById(R.id.user_info);
        deviceList = root.findViewById(R.id.device_list);
        ivPortrait = root.findViewById(R.id.iv_portrait);
        tvApiKey = root.findViewById(R.id.tv_api_key);
        tvApiHost = root.findViewById(R.id.tv_api_host);
        btnCopyUrl = root.findViewById(R.id.btn_copy_url);
        nicknameContainer = root.findViewById(R.id.nickname_container);
        openAiApiKey = root.findViewById(R.id.open_ai_api_key);
        appPrompt = root.findViewById(R.id.app_prompt);
        appPromptLibrary = root.findViewById(R.id.app_prompt_library);
        appSpeak = root.findViewById(R.id.app_speak);
        appSetting = root.findViewById(R.id.app_setting);
        keyBlock = root.findViewById(R.id.key_block);
    }

    public void setUser(UserInfo user) {
        // user is read only when signed in, so a null user does no harm while signed out; the
        // label then shows the login string.
        userInfo.setText(UserManager.isLoggedIn() ? user.account : getRoot().getContext().getString(R.string.login));
        nicknameContainer.setText(AA.getNickName());
    }

    public void setTheme(ObservableInt theme) {
        // The theme number is read once and formatted into the label, so later changes reach it
        // only if this is called again. Theme 1 gives "App settings (theme 1)" in the tests.
        appSetting.setText(getRoot().getContext().getString(R.string.app_setting_theme, theme.get()));
    }

    /** The key block shows only while activated, following later changes. */
    public void setActivated(ObservableBoolean activated) {
        Observable.OnPropertyChangedCallback follow = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                keyBlock.setVisibility(activated.get() ? View.VISIBLE : View.GONE);
            }
        };
        // Running the callback once before registering it sets the visibility for the current
        // value; without this the block would keep its layout visibility until the first change.
        follow.onPropertyChanged(activated, 0);
        // Each call adds one more callback and none is removed here, so the observable keeps this
        // binding's views reachable.
        activated.addOnPropertyChangedCallback(follow);
    }

    public void setApiKeys(ApiKeyInfo apiKeys) {
        this.apiKeys = apiKeys;
        // A null object clears both labels rather than leaving an earlier key on screen.
        tvApiKey.setText(apiKeys == null ? null : apiKeys.apiKey);
        tvApiHost.setText(apiKeys == null ? null : apiKeys.apiHost);
    }

    public ApiKeyInfo getApiKeys() {
        return apiKeys;
    }
}
