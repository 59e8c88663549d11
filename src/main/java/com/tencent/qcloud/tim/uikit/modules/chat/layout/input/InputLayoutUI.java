/*
 * Builds the chat input bar's views from one layout and wires the buttons that only change what is
 * shown, leaving every action that makes a message to a subclass through six abstract start
 * methods. The more panel's buttons get listener objects given this view, while the voice switch
 * and the more button are handled here. initViews runs in this constructor, so the protected view
 * fields are set before a subclass constructor body reads them.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;

import app.chat.input.listener.InputLayoutUIAudioCallListener;
import app.chat.input.listener.InputLayoutUICaptureListener;
import app.chat.input.listener.InputLayoutUISendFileListener;
import app.chat.input.listener.InputLayoutUISendPhotoListener;
import app.chat.input.listener.InputLayoutUIVideoCallListener;
import app.chat.input.listener.InputLayoutUIVideoRecordListener;

/**
 * The chat's input bar: text field, send button, voice switch with its hold-to-talk button, and
 * the "more" panel whose buttons pick a photo, take one, record a video, pick a file or call.
 */
public abstract class InputLayoutUI extends LinearLayout {

    protected EditText mTextInput;
    protected Button mSendTextButton;
    protected Button mSendAudioButton;
    protected ImageView mAudioInputSwitchButton;
    protected View mMoreInputButton;
    protected View mInputMoreLayout;
    /**
     * True while the hold-to-talk button takes the place of the text field; switchAudioInput keeps
     * it and the views in step.
     */
    protected boolean mAudioInput;

    public InputLayoutUI(Context context) {
        super(context);
        initViews();
    }

    public InputLayoutUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflates into this view, so the findViewById calls below search its new children; each
        // id must exist in the layout.
        inflate(getContext(), R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mSendTextButton = findViewById(R.id.send_btn);
        mSendAudioButton = findViewById(R.id.chat_voice_input);
        mAudioInputSwitchButton = findViewById(R.id.voice_input_switch);
        mMoreInputButton = findViewById(R.id.more_btn);
        mInputMoreLayout = findViewById(R.id.more_groups);
        findViewById(R.id.input_more_photo).setOnClickListener(new InputLayoutUISendPhotoListener(this));
        findViewById(R.id.input_more_capture).setOnClickListener(new InputLayoutUICaptureListener(this));
        findViewById(R.id.input_more_video).setOnClickListener(new InputLayoutUIVideoRecordListener(this));
        findViewById(R.id.input_more_file).setOnClickListener(new InputLayoutUISendFileListener(this));
        findViewById(R.id.input_more_audio_call).setOnClickListener(new InputLayoutUIAudioCallListener(this));
        findViewById(R.id.input_more_video_call).setOnClickListener(new InputLayoutUIVideoCallListener(this));
        mAudioInputSwitchButton.setOnClickListener(v -> switchAudioInput(!mAudioInput));
        // Toggles the panel; switchAudioInput closes it too, and InputLayout does so when the
        // keyboard is hidden or a picker starts.
        mMoreInputButton.setOnClickListener(v -> mInputMoreLayout.setVisibility(
                mInputMoreLayout.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    /** The voice button in place of the text field, or back. */
    protected void switchAudioInput(boolean audio) {
        // Everything here follows the one audio value, so a call with the current value changes
        // nothing but closing the more panel.
        mAudioInput = audio;
        mSendAudioButton.setVisibility(audio ? VISIBLE : GONE);
        mTextInput.setVisibility(audio ? GONE : VISIBLE);
        mAudioInputSwitchButton.setImageResource(audio ? R.drawable.ic_input_keyboard : R.drawable.ic_input_voice);
        ((TextView) findViewById(R.id.voice_input_switch_text)).setText(audio ? R.string.text_input : R.string.voice_input);
        mInputMoreLayout.setVisibility(GONE);
    }

    /**
     * Gives out the text field itself, so callers can edit or watch the text directly.
     */
    public EditText getInputText() {
        return mTextInput;
    }

    /**
     * One abstract method for each action of the more panel; the subclass decides what each one
     * does.
     */
    public abstract void startSendPhoto();

    public abstract void startCapture();

    public abstract void startVideoRecord();

    public abstract void startSendFile();

    public abstract void startAudioCall();

    public abstract void startVideoCall();
}
