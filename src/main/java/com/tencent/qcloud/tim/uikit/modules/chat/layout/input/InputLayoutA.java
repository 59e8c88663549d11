/*
 * A stand-alone input bar that inflates its own layout and sends only text and voice messages to
 * the MessageHandler, while ChatInputHandler hears of the input area being opened and of recording
 * status. It repeats the text, voice switch and hold-to-talk logic of InputLayout and
 * InputLayoutUI without their more panel, @ mentions or pickers, and keeps its own mAudioInput
 * flag and RecordTouchHandler. Messages are dropped while no MessageHandler is set.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import app.chat.input.listener.InputLayoutAEditorActionListener;
import app.chat.input.listener.InputLayoutAFocusListener;
import app.chat.input.listener.InputLayoutAKeyListener;
import app.chat.input.listener.InputLayoutATouchListener;

/**
 * The broadcast screen's input: text or voice only, each message going to the message handler.
 */
public class InputLayoutA extends LinearLayout implements TextWatcher {
    private EditText mTextInput;
    private Button mSendTextButton;
    private Button mSendAudioButton;
    private ImageView mAudioInputSwitchButton;
    private boolean mAudioInput;
    private MessageHandler mMessageHandler;
    private ChatInputHandler mChatInputHandler;
    private final RecordTouchHandler mRecordTouchHandler = new RecordTouchHandler();

    public InputLayoutA(Context context) {
        super(context);
        init();
    }

    public InputLayoutA(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout must contain the four ids looked up below, or a field stays null and setting
        // its listener throws.
        inflate(getContext(), R.layout.chat_input_layout_a, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mSendTextButton = findViewById(R.id.send_btn);
        mSendAudioButton = findViewById(R.id.chat_voice_input);
        mAudioInputSwitchButton = findViewById(R.id.voice_input_switch);
        mTextInput.setOnTouchListener(new InputLayoutAFocusListener(this));
        mTextInput.setOnKeyListener(InputLayoutAKeyListener.INSTANCE);
        mTextInput.setOnEditorActionListener(InputLayoutAEditorActionListener.INSTANCE);
        mTextInput.addTextChangedListener(this);
        mSendAudioButton.setOnTouchListener(new InputLayoutATouchListener(this));
        mSendTextButton.setOnClickListener(v -> {
            String text = mTextInput.getText().toString();
            // Whitespace-only text, or no handler yet, sends nothing and leaves the text in the
            // field.
            if (!TextUtils.isEmpty(text.trim()) && mMessageHandler != null) {
                mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                // Clearing the field fires afterTextChanged, which hides the send button.
                mTextInput.setText("");
            }
        });
        mAudioInputSwitchButton.setOnClickListener(v -> {
            // Flips between voice and text input; the flag, both views, the icon and the label all
            // follow the new value.
            mAudioInput = !mAudioInput;
            mSendAudioButton.setVisibility(mAudioInput ? VISIBLE : GONE);
            mTextInput.setVisibility(mAudioInput ? GONE : VISIBLE);
            mAudioInputSwitchButton.setImageResource(mAudioInput ? R.drawable.ic_input_keyboard : R.drawable.ic_input_voice);
            ((TextView) findViewById(R.id.voice_input_switch_text)).setText(mAudioInput ? R.string.text_input : R.string.voice_input);
        });
    }

    /** A key in the text field: left to the field. */
    public static void onKey(View view, int keyCode, KeyEvent keyEvent) {
    }

    /** The editor's action: left to the editor. */
    public static void onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    }

    /** A touch of the hold-to-talk button. */
    public void onRecordTouch(View view, MotionEvent motionEvent) {
        // The gesture's state is kept in mRecordTouchHandler across events; only a release with a
        // recording of at least one second reaches onRecorded.
        mRecordTouchHandler.onTouch(mSendAudioButton, motionEvent, new RecordTouchHandler.Listener() {
            @Override
            public void onRecordStatusChanged(int status) {
                if (mChatInputHandler != null) {
                    mChatInputHandler.onRecordStatusChanged(status);
                }
            }

            @Override
            public void onRecorded(String path, int durationMs) {
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(MessageInfoUtil.buildAudioMessage(path, durationMs));
                }
            }
        });
    }

    public void showSoftInput() {
        // Focus is requested before the input method is asked, as it shows the keyboard for the
        // focused view.
        mTextInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextInput, 0);
        if (mChatInputHandler != null) {
            mChatInputHandler.onInputAreaClick();
        }
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        mChatInputHandler = handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // There is no more button here, so only the send button depends on whether the text has a
        // non-whitespace character.
        mSendTextButton.setVisibility(s.toString().trim().length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Same shape as InputLayout.MessageHandler but a separate type, so a handler serves both
     * layouts only if it implements both.
     */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface ChatInputHandler {
        void onInputAreaClick();

        /** 1 started, 2 ended, 3 cancelled, 4 too short, 5 failed. */
        void onRecordStatusChanged(int status);
    }
}
