/*
 * Turns what the user enters into MessageInfo objects and hands each one to the MessageHandler set
 * by the chat screen; nothing is sent while no handler is set. Text comes from the send button,
 * voice from RecordTouchHandler through the hold-to-talk button, and pictures, videos and files
 * from system activities that InputMoreFragment starts and whose results come back to the callback
 * in pick. ChatInputHandler hears of the input area being opened and of recording status, and
 * onStartActivityListener is asked for member selection when "@" is typed in a group chat.
 * setChatInfo must be called first for that check to pass.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.chat.input.listener.InputEditorActionListener;
import app.chat.input.listener.InputKeyListener;
import app.chat.input.listener.InputLayoutFocusListener;
import app.chat.input.listener.InputLayoutTouchListener;

/**
 * The chat's input: each message it makes (text, voice, picture, photo, video, file) goes to the
 * message handler. Pickers and the camera answer with a file of this device.
 */
public class InputLayout extends InputLayoutUI implements TextWatcher {
    /**
     * Request codes that pick passes to InputMoreFragment and that its callback switches on; they
     * must stay distinct.
     */
    private static final int REQUEST_PHOTO = 11, REQUEST_CAPTURE = 12, REQUEST_VIDEO = 13, REQUEST_FILE = 14;

    private MessageHandler mMessageHandler;
    private ChatInputHandler mChatInputHandler;
    private onStartActivityListener mStartActivityListener;
    private ChatInfo mChatInfo;
    /**
     * Keeps the press position and cancel flag of the current hold-to-talk gesture across touch
     * events.
     */
    private final RecordTouchHandler mRecordTouchHandler = new RecordTouchHandler();
    /**
     * Where the camera was told to write the current photo; the capture result is read from this
     * file, not from the returned Intent.
     */
    private File mCaptureFile;
    /** The members picked to @ in the text being written: they travel with it as its @ list. */
    private final List<String> mAtUserList = new ArrayList<>();

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Runs after the InputLayoutUI constructor has inflated the views, so the fields used here
        // are already set.
        mTextInput.setOnTouchListener(new InputLayoutFocusListener(this));
        mTextInput.setOnKeyListener(InputKeyListener.INSTANCE);
        mTextInput.setOnEditorActionListener(InputEditorActionListener.INSTANCE);
        mTextInput.addTextChangedListener(this);
        mSendAudioButton.setOnTouchListener(new InputLayoutTouchListener(this));
        mSendTextButton.setOnClickListener(v -> sendText());
    }

    /** The editor's action: left to the editor. */
    public static void onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    }

    /** A key in the text field: left to the field. */
    public static void onKey(View view, int keyCode, KeyEvent keyEvent) {
    }

    /** A touch of the hold-to-talk button. */
    public void onRecordTouch(View view, MotionEvent motionEvent) {
        // Each touch event brings a new listener, while the gesture's state lives in
        // mRecordTouchHandler; an audio message is built only when the release reports a usable
        // recording.
        mRecordTouchHandler.onTouch(mSendAudioButton, motionEvent, new RecordTouchHandler.Listener() {
            @Override
            public void onRecordStatusChanged(int status) {
                if (mChatInputHandler != null) {
                    mChatInputHandler.onRecordStatusChanged(status);
                }
            }

            @Override
            public void onRecorded(String path, int durationMs) {
                send(MessageInfoUtil.buildAudioMessage(path, durationMs));
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        mChatInputHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    private void sendText() {
        String text = mTextInput.getText().toString();
        // Whitespace-only text is not sent and stays in the field.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The @ list is copied, so clearing mAtUserList below leaves the message already built
        // unchanged.
        send(mAtUserList.isEmpty() ? MessageInfoUtil.buildTextMessage(text)
                : MessageInfoUtil.buildTextAtMessage(new ArrayList<>(mAtUserList), text));
        // Cleared after every send, so mentions never carry over to the next message; setText
        // below also fires afterTextChanged, which hides the send button again.
        mAtUserList.clear();
        mTextInput.setText("");
    }

    private void send(MessageInfo info) {
        // No handler yet, or a null message from a builder, drops the message without notice.
        if (mMessageHandler != null && info != null) {
            mMessageHandler.sendMessage(info);
        }
    }

    public void showSoftInput() {
        // Voice input is switched off first because it hides the text field, which then could not
        // take focus.
        switchAudioInput(false);
        mTextInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextInput, 0);
        if (mChatInputHandler != null) {
            mChatInputHandler.onInputAreaClick();
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        mTextInput.clearFocus();
        mInputMoreLayout.setVisibility(GONE);
    }

    /**
     * Puts "@name " into the text at the cursor, for the member userId; addAtSign is false when
     * the "@" was already typed.
     */
    public void updateInputText(String name, String userId, boolean addAtSign) {
        // An empty name falls back to the id, so the text shows "@userId ".
        if (TextUtils.isEmpty(name)) {
            name = userId;
        }
        // The id is added once per call; picking the same member twice lists them twice.
        mAtUserList.add(userId.trim());
        String insert = (addAtSign ? "@" : "") + name + " ";
        // getSelectionStart is -1 when there is no cursor, and Math.max then inserts at the start.
        // Example: text "hi @" with the cursor at 4, name "Ann", addAtSign false: "Ann " goes in
        // at 4, giving "hi @Ann ", and the cursor moves to 8.
        int at = Math.max(0, mTextInput.getSelectionStart());
        mTextInput.getText().insert(at, insert);
        mTextInput.setSelection(at + insert.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** Typing "@" in a group chat asks for a member to mention. */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count == 1 holds only when a single character was added, so a pasted text with "@" in
        // it, or the longer "@name " put in by updateInputText, does not open member selection
        // again.
        if (count == 1 && s.charAt(start) == '@' && mChatInfo != null && mChatInfo.isGroup()
                && mStartActivityListener != null) {
            mStartActivityListener.onStartGroupMemberSelectActivity();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button and the more button swap places: the send button shows exactly when the
        // text has a non-whitespace character.
        boolean hasText = s.toString().trim().length() > 0;
        mSendTextButton.setVisibility(hasText ? VISIBLE : GONE);
        mMoreInputButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    @Override
    public void startSendPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        pick(intent, REQUEST_PHOTO);
    }

    @Override
    public void startCapture() {
        // The photo goes to the app's cache under a name stamped with the milliseconds, so each
        // capture gets a new file.
        File dir = new File(getContext().getCacheDir(), "camera");
        dir.mkdirs();
        mCaptureFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a FileProvider content Uri with write permission for it, as it
        // cannot write this app's cache path directly.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getContext(), TXApplication.APP_FileProvider, mCaptureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pick(intent, REQUEST_CAPTURE);
    }

    @Override
    public void startVideoRecord() {
        // No output Uri is given, so the recorder's Uri comes back in the result Intent and goes
        // through localPath.
        pick(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    @Override
    public void startSendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type; CATEGORY_OPENABLE keeps to content that openInputStream can read, which
        // localPath needs when it copies.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        pick(intent, REQUEST_FILE);
    }

    /** Calls need a call service, which this app does not have. */
    @Override
    public void startAudioCall() {
        ToastUtil.toastShortMessage(R.string.call_unavailable);
    }

    @Override
    public void startVideoCall() {
        ToastUtil.toastShortMessage(R.string.call_unavailable);
    }

    private void pick(Intent intent, int requestCode) {
        // Closes the more panel, then starts the activity through the screen's InputMoreFragment;
        // the context must be a FragmentActivity or the cast throws. The callback runs only for
        // RESULT_OK.
        mInputMoreLayout.setVisibility(GONE);
        InputMoreFragment.of((FragmentActivity) getContext()).start(intent, requestCode, (code, data) -> {
            // A capture returns no data, so success is judged by the file: File.length is 0 when
            // the camera wrote nothing or no file exists.
            if (code == REQUEST_CAPTURE) {
                if (mCaptureFile != null && mCaptureFile.length() > 0) {
                    send(MessageInfoUtil.buildImageMessage(mCaptureFile.getAbsolutePath()));
                }
                return;
            }
            // Any picker result that cannot be turned into a readable local path ends in a toast
            // instead of a message.
            String path = data == null || data.getData() == null ? null : localPath(data.getData());
            if (path == null) {
                ToastUtil.toastShortMessage(R.string.file_unreadable);
            } else if (code == REQUEST_PHOTO) {
                send(MessageInfoUtil.buildImageMessage(path));
            } else if (code == REQUEST_VIDEO) {
                sendVideo(path);
            } else {
                // REQUEST_FILE, and any other code, is sent as a file message.
                send(MessageInfoUtil.buildFileMessage(path));
            }
        });
    }

    private void sendVideo(String path) {
        // These values are sent when the metadata cannot be read: length 0 and no snapshot.
        long duration = 0;
        String snapshot = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is a decimal string of milliseconds, so "12345" becomes 12345.
            duration = d == null ? 0 : Long.parseLong(d);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                // A frame is saved as a JPEG at quality 80 in the cache to serve as the video's
                // snapshot.
                File file = new File(getContext().getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                snapshot = file.getAbsolutePath();
            }
        } catch (Exception e) {
            // A video the device cannot read goes without its length and snapshot.
        } finally {
            try {
                // release runs in finally, so the retriever is freed whether or not reading
                // worked.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        // Sent even when reading failed, with whatever was gathered.
        send(MessageInfoUtil.buildVideoMessage(snapshot, path, duration));
    }

    /** The file behind the picked Uri; content without a file is copied into the cache first. */
    private String localPath(Uri uri) {
        // A Uri that already maps to an existing file is used where it is, without a copy.
        String path = FileUtil.getPathFromUri(uri);
        if (path != null && new File(path).isFile()) {
            return path;
        }
        // Fallback name, in case the provider gives no display name.
        String name = "picked_" + System.currentTimeMillis();
        // The provider is asked for the display name so the copy keeps the file's name; a failed
        // query keeps the fallback.
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
            // keep the generated name
        }
        File dir = new File(getContext().getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A provider that gives no stream yields null, which pick reports as unreadable.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any I/O failure yields null, which pick turns into a toast.
            return null;
        }
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    /**
     * Told when showSoftInput opens the text field, and on each recording status change.
     */
    public interface ChatInputHandler {
        void onInputAreaClick();

        /** 1 started, 2 ended, 3 cancelled, 4 too short, 5 failed. */
        void onRecordStatusChanged(int status);
    }

    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }
}
