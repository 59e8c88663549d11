/*
 * Drives the moments feature end to end against a server, through its real screens under
 * Robolectric and through direct DiscoveryApi calls. Each test first creates and signs in fresh
 * accounts with newUser or login; server.befriend links them, and later API calls act for
 * whichever account signed in last. The helpers feed, collected and publish read and write moments
 * straight through the API. publishPictures, pick and press stand in for the user's picking and
 * touching on a screen. Screens opened with show are made visible so Fresco loads their pictures,
 * and idleUntil waits for asynchronous uploads and answers before anything is asserted.
 */
package com.midaza.suichat.ui.modules.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.bean.AliCloudBean;
import com.midaza.suichat.bean.Comment;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.mine.CollectActivity;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import app.discovery.DiscoveryApi;

/** Moments: publish (pictures, video, audio), audience, details with comments and replies, delete. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsTest extends ServerTest {
    /**
     * Shared by every test in the class and only ever incremented, so each registered account gets
     * a phone number no earlier test has used.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    // ---- jobs ----

    @Test
    public void publishTextAndTwoPicturesThenSeeThemInDetails() throws Exception {
        // Signing in inside newUser makes this account the one that publishes and reads below.
        User a = newUser();
        // Two pictures with different sizes and colours, so each downloaded file can only match
        // one of them byte for byte.
        byte[] red = png(40, 20, 0xE53935), blue = png(20, 40, 0x1E88E5);
        publishPictures("Two pictures", file("a.png", red), file("b.png", blue));

        // The feed's first entry is the moment just published, and its tx code must be the
        // author's IM id.
        Dynamic moment = feed().get(0);
        assertEquals(a.im, moment.getTxCode());
        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(moment));
        // A non-empty comments title is the sign that the details have loaded.
        idleUntil(() -> details.mCommentsTitle.getText().length() > 0);
        assertEquals("Two pictures", text(details, R.id.moment_tv_content));
        RecyclerView pics = details.findViewById(R.id.recyc_image_view);
        assertEquals(2, pics.getAdapter().getItemCount());
        byte[] first = get(moment.getImageList().get(0)), second = get(moment.getImageList().get(1));
        // The two URLs may come back in either order, so the check accepts red then blue or blue
        // then red.
        assertTrue(Arrays.equals(first, red) ? Arrays.equals(second, blue) : Arrays.equals(first, blue) && Arrays.equals(second, red));
    }

    @Test
    public void publishVideoAndRecordedAudio() throws Exception {
        newUser();
        // Set before the screens start and cleared at the end of the test.
        System.setProperty("suichat.location", "31.2304,121.4737,Shanghai");
        // Type 1 opens the release screen in video mode; type 2 below opens it in audio mode.
        ReleaseDynamicActivity video = show(ReleaseDynamicActivity.class,
                new Intent().putExtra("extra_type_int", 1));
        // The screen builds its OSS client after a request for storage keys; picking a file any
        // earlier would have nothing to upload with.
        idleUntil(() -> ReflectionHelpers.getField(video, "ossClient") != null);
        video.edit_message.setText("A clip");
        byte[] clip = "a short video".getBytes();
        click(video.root_video);
        pick(video, file("clip.mp4", clip));
        // uploadedUrl stays the empty string until the clip's upload has finished, and publishing
        // needs the URL.
        idleUntil(() -> !"".equals(ReflectionHelpers.getField(video, "uploadedUrl")));
        click(video.findViewById(R.id.tv_fabu));
        idleUntil(video::isFinishing);
        // The stored moment is type 1, and its first list entry points to the uploaded clip, whose
        // bytes must match the file that was picked.
        Dynamic moment = feed().get(0);
        assertEquals(1, moment.getType());
        assertArrayEquals(clip, get(moment.getImageList().get(0)));

        ReleaseDynamicActivity audio = show(ReleaseDynamicActivity.class,
                new Intent().putExtra("extra_type_int", 2));
        idleUntil(() -> ReflectionHelpers.getField(audio, "ossClient") != null);
        audio.edit_message.setText("A voice");
        click(audio.root_audio);
        // The audio row opens the recorder for a result, which the test then launches itself.
        ShadowActivity.IntentForResult toRecorder = shadowOf(audio).getNextStartedActivityForResult();
        RecordAudioActivity recorder = show(RecordAudioActivity.class, toRecorder.intent);
        click(recorder.img_play);
        // The microphone is a device: this machine's recorder leaves its output file empty, so the
        // test speaks into it.
        byte[] voice = "recorded voice".getBytes();
        // Writes the fake recording to the player's own output path, so the uploaded bytes can be
        // checked later.
        Files.write(new File(AudioPlayer.getInstance().getPath()).toPath(), voice);
        // Waiting a bit over one second before stopping gives the clip a length that shows as "1
        // s".
        Thread.sleep(1100);
        click(recorder.img_play);
        click(recorder.findViewById(R.id.act_record_audio_upload));
        assertTrue(recorder.isFinishing());
        // Robolectric does not deliver results between activities, so the recorder's result intent
        // is passed back to the release screen by hand.
        shadowOf(audio).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertEquals("1 s", audio.txt_duration.getText().toString());
        idleUntil(() -> !"".equals(ReflectionHelpers.getField(audio, "uploadedUrl")));
        click(audio.findViewById(R.id.tv_fabu));
        idleUntil(audio::isFinishing);
        moment = feed().get(0);
        assertEquals(2, moment.getType());
        assertArrayEquals(voice, get(moment.getImageList().get(0)));
        System.clearProperty("suichat.location");
    }

    @Test
    public void aFriendLeftOutOfTheAudienceDoesNotSeeTheMoment() throws Exception {
        // The author is created last, so the author is the one signed in when the screens below
        // run.
        User chosen = newUser(), other = newUser(), author = newUser();
        server.befriend(author.im, chosen.im);
        server.befriend(author.im, other.im);
        AtomicReference<Object> imLogin = new AtomicReference<>();
        // The friend picker reads contacts through the IM SDK, so the author must also be signed
        // in there first.
        V2TIMManager.getInstance().login(author.im, author.sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The reference holds true on success and the error text on failure, so a failed
                // assertion shows why the login failed.
                imLogin.set(true);
            }

            @Override
            public void onError(int code, String desc) {
                imLogin.set(desc);
            }
        });
        assertEquals(true, await(imLogin));
        ReleaseGraphicDynamicActivity screen = show(ReleaseGraphicDynamicActivity.class, null);
        click(screen.findViewById(R.id.act_release_dynamic_watch));
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        FriendsSelectActivity picker = show(FriendsSelectActivity.class, toPicker);
        RecyclerView rows = picker.mListView.findViewById(R.id.contact_member_list);
        // Both of the author's friends must be listed before a row can be chosen.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Only the row whose name matches the chosen friend is clicked; the other friend stays out
        // of the audience.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.contact_item_name);
            if (name.getText().toString().equals(chosen.nickname)) {
                click(rows.getChildAt(i));
            }
        }
        click(picker.mConfirm);
        // Hands the picker's selection back to the release screen, as the system would.
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screen.edit_message.setText("Only for one friend");
        click(screen.findViewById(R.id.tv_fabu));
        idleUntil(screen::isFinishing);

        // The author sees the moment, the chosen friend sees it, and the friend who was left out
        // gets an empty feed.
        assertEquals("Only for one friend", feed().get(0).getMessage());
        login(chosen);
        assertEquals("Only for one friend", feed().get(0).getMessage());
        login(other);
        assertTrue(feed().isEmpty());
    }

    @Test
    public void detailsCommentReplyAndLikes() throws Exception {
        User author = newUser(), friend = newUser();
        server.befriend(author.im, friend.im);
        login(author);
        // Passing "1" allows comments; with "0" the details screen hides its reply bar, as the
        // deletion test checks.
        publish("Comment on me", "1");
        login(friend);
        Dynamic moment = feed().get(0);
        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(moment));
        idleUntil(() -> details.mCommentsTitle.getText().length() > 0);

        // One like from the friend makes the moment's like box show 1.
        press(details.findViewById(R.id.moment_cb_like));
        idleUntil(() -> "1".equals(text(details, R.id.moment_cb_like)));
        details.mEtComment.setText("Nice");
        click(details.findViewById(R.id.reply_tv_send));
        idleUntil(() -> details.mRVComments.getAdapter().getItemCount() == 1);
        View comment = details.mRVComments.getChildAt(0);
        // Clicking a comment's text makes the next send a reply to that comment instead of a new
        // comment.
        click(comment.findViewById(R.id.comment_tv_content));
        details.mEtComment.setText("Thanks");
        click(details.findViewById(R.id.reply_tv_send));
        idleUntil(() -> "Thanks".equals(text(details.mRVComments.getChildAt(0), R.id.item_reply_tv_content)));
        // The title counts both the comment and its reply, giving 2.
        idleUntil(() -> getString(R.string.all_comments, 2).equals(details.mCommentsTitle.getText().toString()));
        press(details.mRVComments.getChildAt(0).findViewById(R.id.comment_cb_like));
        idleUntil(() -> "1".equals(text(details.mRVComments.getChildAt(0), R.id.comment_cb_like)));

        // The avatar of a comment row opens the replies screen for that comment.
        click(details.mRVComments.getChildAt(0).findViewById(R.id.comment_sdv_avatar));
        RepliesActivity replies = show(RepliesActivity.class, shadowOf(details).getNextStartedActivity());
        idleUntil(() -> replies.mRecyclerView.getAdapter() != null && replies.mRecyclerView.getAdapter().getItemCount() == 1);
        press(replies.findViewById(R.id.reply_header_view).findViewById(R.id.reply_cb_like));
        // The comment was liked once above, so this press removes the like and the header count
        // falls from 1 to 0.
        idleUntil(() -> "0".equals(text(replies.findViewById(R.id.reply_header_view), R.id.reply_cb_like)));
        replies.mEtComment.setText("Welcome");
        click(replies.findViewById(R.id.reply_tv_send));
        idleUntil(() -> replies.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Welcome", text(replies.mRecyclerView.getChildAt(1), R.id.reply_tv_message));
    }

    @Test
    public void aSecondReplyShowsAndAPlainSendThenCommentsOnTheMoment() throws Exception {
        newUser();
        publish("Talk to me", "1");
        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(feed().get(0)));
        // The comments have loaded once the loading dialog, which holds off the send, is gone.
        idleUntil(() -> details.mCommentsTitle.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        details.mEtComment.setText("First");
        click(details.findViewById(R.id.reply_tv_send));
        idleUntil(() -> details.mRVComments.getAdapter().getItemCount() == 1);
        click(details.mRVComments.getChildAt(0).findViewById(R.id.comment_tv_content));
        details.mEtComment.setText("A reply");
        click(details.findViewById(R.id.reply_tv_send));
        idleUntil(() -> "A reply".equals(text(details.mRVComments.getChildAt(0), R.id.item_reply_tv_content)));
        // Clicking the same comment again targets it for a second reply, which its reply list must
        // show as a second row.
        click(details.mRVComments.getChildAt(0).findViewById(R.id.comment_tv_content));
        details.mEtComment.setText("Another reply");
        click(details.findViewById(R.id.reply_tv_send));
        idleUntil(() -> ((RecyclerView) details.mRVComments.getChildAt(0).findViewById(R.id.comment_rv_replies))
                .getAdapter().getItemCount() == 2);
        // With no comment clicked after the last reply, this send becomes a second comment on the
        // moment; the reply target does not outlive a send.
        details.mEtComment.setText("Second");
        click(details.findViewById(R.id.reply_tv_send));
        idleUntil(() -> details.mRVComments.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theAuthorDeletesAMoment() throws Exception {
        newUser();
        publish("Delete me", "0");
        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(feed().get(0)));
        idleUntil(() -> details.mCommentsTitle.getText().length() > 0);
        // The moment was published with "0", so the reply bar is hidden.
        assertEquals(View.GONE, details.root_reply.getVisibility());
        click(details.findViewById(R.id.moment_tv_delete));
        // Deletion waits for the positive button of the confirmation dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_positive));
        idleUntil(details::isFinishing);
        assertTrue(feed().isEmpty());
    }

    @Test
    public void theDiscoveryTabBrowsesLikesCollectsAndChangesTheCover() throws Exception {
        // The friend publishes first; "me" is then created and signed in, and sees the friend's
        // moment through the new friendship.
        User friend = newUser();
        publish("From a friend", "1");
        User me = newUser();
        server.befriend(me.im, friend.im);
        MainActivity main = show(MainActivity.class, null);
        // Leaving the discovery tab and coming back must still show the list.
        for (int tab : new int[]{R.id.act_main_tab_discovery, R.id.act_main_tab_mine, R.id.act_main_tab_discovery}) {
            click(main.findViewById(tab));
        }
        RecyclerView list = main.findViewById(R.id.discovery_moments);
        // Row 0 is the header with the user's own cover and name; moments start at row 1.
        idleUntil(() -> "From a friend".equals(ServerTest.text(row(list, 1), R.id.moment_tv_content)));
        View header = row(list, 0);
        assertEquals(me.nickname, ServerTest.text(header, R.id.discovery_my_nickname));
        press(row(list, 1).findViewById(R.id.moment_cb_like));
        idleUntil(() -> "1".equals(ServerTest.text(row(list, 1), R.id.moment_cb_like)));
        assertEquals(1, feed().get(0).getLikes());
        // Item 0 of the adapter is the moment drawn in row 1, because the header takes the first
        // row; its collect flag is watched below.
        Dynamic shown = ((MomentsAdapter) list.getAdapter()).getItem(0);
        press(row(list, 1).findViewById(R.id.moment_cb_collect));
        idleUntil(shown::isCollect);
        assertEquals(1, collected());
        // A second press takes the collect back, leaving the collect list empty.
        press(row(list, 1).findViewById(R.id.moment_cb_collect));
        idleUntil(() -> !shown.isCollect());
        assertEquals(0, collected());

        byte[] cover = png(30, 10, 0xFDD835);
        // Tapping the cover opens a picker; the picked image is uploaded and its URL stored as the
        // account's cover.
        click(header.findViewById(R.id.discovery_top_bg));
        pick(main, file("cover.png", cover));
        idleUntil(() -> !AccountManager.instance().getUserInfo().dynamicBgUrl.isEmpty());
        assertArrayEquals(cover, get(AccountManager.instance().getUserInfo().dynamicBgUrl));

        click(row(list, 1).findViewById(R.id.moment_sdv_avatar));
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with 3 as its "from" extra when started from a moment's avatar.
        assertEquals(3, profile.getIntExtra("from", -1));
        click(header.findViewById(R.id.discovery_my_avatar));
        // The own avatar in the header opens the user's own moments by id.
        assertEquals(me.id, nextStarted().getStringExtra("extra_user_id"));
        // Another user's moments show that user's nickname in the header and their moment below
        // it.
        MomentsActivity moments = show(MomentsActivity.class, new Intent().putExtra("extra_user_id", friend.id));
        RecyclerView theirs = moments.findViewById(R.id.discovery_moments);
        idleUntil(() -> friend.nickname.equals(ServerTest.text(row(theirs, 0), R.id.discovery_my_nickname))
                && "From a friend".equals(ServerTest.text(row(theirs, 1), R.id.moment_tv_content)));
    }

    // ---- rules ----

    @Test
    public void nothingToPublishAndAnEmptyCommentAreRefused() throws Exception {
        newUser();
        ReleaseGraphicDynamicActivity screen = show(ReleaseGraphicDynamicActivity.class, null);
        click(screen.findViewById(R.id.tv_fabu));
        // The picture screen refuses to publish with neither text nor pictures and stays open.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Write something"));
        assertFalse(screen.isFinishing());
        ReleaseDynamicActivity video = show(ReleaseDynamicActivity.class, new Intent().putExtra("extra_type_int", 1));
        idleUntil(() -> ReflectionHelpers.getField(video, "ossClient") != null);
        click(video.root_video);
        pick(video, file("clip.mp4", "a clip with no words".getBytes()));
        idleUntil(() -> !"".equals(ReflectionHelpers.getField(video, "uploadedUrl")));
        click(video.findViewById(R.id.tv_fabu));
        // A video screen with a clip but no text is refused with the content hint.
        assertEquals(getString(R.string.input_hint_content), ShadowToast.getTextOfLatestToast());
        assertFalse(video.isFinishing());

        publish("Quiet", "1");
        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(feed().get(0)));
        idleUntil(() -> details.mCommentsTitle.getText().length() > 0);
        // Sending an empty comment shows the reply hint and stores nothing, so the comment count
        // stays 0.
        click(details.findViewById(R.id.reply_tv_send));
        assertEquals(getString(R.string.input_hint_reply), ShadowToast.getTextOfLatestToast());
        assertEquals(0, feed().get(0).getComments());
    }

    @Test
    public void strangersAndHiddenFriendsSeeNothingAndPagesEndWithMinusOne() throws Exception {
        User stranger = newUser(), hidden = newUser(), author = newUser();
        server.befriend(author.im, hidden.im);
        AtomicReference<Object> done = new AtomicReference<>();
        // Hides the author's moments from this friend before anything is published.
        FriendAPI.requestLookMeAuth(hidden.id, 1, keep(done));
        assertTrue(((BaseResult) await(done)).isSuccess());
        // Eleven moments fill page one and spill onto page two.
        for (int i = 0; i < 11; i++) {
            publish("Moment " + i, "0");
        }
        AtomicReference<Object> page = new AtomicReference<>();
        DiscoveryApi.getPersonalDynamicList(1, keep(page));
        // Page one reports 2 as its next page; page two, the last, reports -1.
        assertEquals(2, ((ResultsWrapper<?>) await(page)).next);
        // Clears the answer so the next await sees the new reply, not the old one.
        page.set(null);
        DiscoveryApi.getPersonalDynamicList(2, keep(page));
        assertEquals(-1, ((ResultsWrapper<?>) await(page)).next);
        // A stranger with no friendship and a friend hidden by the setting above both get empty
        // feeds.
        login(stranger);
        assertTrue(feed().isEmpty());
        login(hidden);
        assertTrue(feed().isEmpty());
    }

    @Test
    public void aSinglePictureIsSizedByFrescoToItsAspect() throws Exception {
        newUser();
        // A 400 by 200 picture, wider than high.
        publishPictures("", file("wide.png", png(400, 200, 0x43A047)));

        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(feed().get(0)));
        View single = details.findViewById(R.id.moment_single_pic);
        // The single picture is laid out 200 dp wide; at density 1 that is 200 px, at density 2 it
        // is 400 px.
        int width = Math.round(200 * details.getResources().getDisplayMetrics().density);
        idleUntil(() -> single.getLayoutParams().width == width);
        // Half the width for a 2:1 picture, give or take one pixel for rounding.
        assertEquals(width / 2, single.getLayoutParams().height, 1);
    }

    @Test
    public void anUploadSignedWithAnotherKeyIsRefused() throws Exception {
        newUser();
        AtomicReference<Object> answer = new AtomicReference<>();
        DiscoveryApi.getAliyunParams(keep(answer));
        @SuppressWarnings("unchecked")
        AliCloudBean bean = ((ResultWrapper<AliCloudBean>) await(answer)).data;
        ClientConfiguration conf = new ClientConfiguration();
        // No retries, so the refusal comes back at once as one ServiceException.
        conf.setMaxErrorRetry(0);
        OSSClient oss = new OSSClient(RuntimeEnvironment.getApplication(), bean.endpoint,
                new OSSStsTokenCredentialProvider(bean.accessKeyId, bean.accessKeySecret + "x", bean.securityToken), conf);
        try {
            oss.putObject(new PutObjectRequest(bean.bucketname, "forged.png", file("forged.png", png(2, 2, 0)).getPath()));
            throw new AssertionError("accepted");
        } catch (ServiceException e) {
            // The storage service must answer the mis-signed upload with HTTP 403.
            assertEquals(403, e.getStatusCode());
        }
    }

    @Test
    public void aRowBoundToAnotherMomentShowsAndOpensThatMomentsPictures() throws Exception {
        newUser();
        publishPictures("One", file("one.png", png(8, 8, 0x43A047)));
        // With "One" and "Six", the feed holds one moment with one picture, one with two and one
        // with six.
        publishPictures("Two", file("a.png", png(8, 8, 0xE53935)), file("b.png", png(8, 8, 0x1E88E5)));
        File[] six = new File[6];
        for (int i = 0; i < six.length; i++) {
            six[i] = file(i + ".png", png(8, 8, i * 0x202020));
        }
        // Picked together, their uploads start within a few milliseconds: each gets its own URL.
        publishPictures("Six", six);
        List<Dynamic> mine = feed();
        // Six distinct URLs prove that uploads started almost together still get separate names.
        assertEquals(6, new HashSet<>(mine.get(0).getImageList()).size());
        for (Dynamic moment : mine) {
            // Collects every moment so the collect screen lists all three.
            call(a -> DiscoveryApi.setDynamicCollect(moment.getId(), true, keep(a)));
        }

        // A row bound to another moment, as when it scrolls off and comes back.
        MomentsActivity moments = show(MomentsActivity.class, new Intent().putExtra("extra_user_id", AccountManager.instance().getUserId()));
        RecyclerView list = moments.findViewById(R.id.discovery_moments);
        // Four rows: the header plus the three moments.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && row(list, 1) != null);
        MomentsAdapter adapter = (MomentsAdapter) list.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) list.findViewHolderForAdapterPosition(1);
        // Rebinds row 1's holder to adapter position 2; this must leave item 0's picture list
        // unchanged.
        adapter.bindViewHolder(holder, 2);
        assertEquals(mine.get(0).getImageList(), adapter.getItem(0).getImageList());
        // Position 3 holds the one-picture moment, the third in the feed, and a click on its
        // single picture must open that moment, not the one the holder showed before.
        adapter.bindViewHolder(holder, 3);
        click(holder.itemView.findViewById(R.id.moment_single_pic));
        assertEquals(mine.get(2).getId(), nextStarted().getIntExtra("extra_id", -1));

        CollectActivity collected = show(CollectActivity.class, null);
        RecyclerView rows = collected.mRecyclerView;
        // The collect list has no header, so its three rows are the three moments.
        idleUntil(() -> rows.getAdapter().getItemCount() == 3 && row(rows, 0) != null);
        CollectAdapter collect = (CollectAdapter) rows.getAdapter();
        // The one-picture moment is first or last in the collect list; single is its position, and
        // 2 - single is the row at the other end.
        int single = collect.getItem(0).getImageList().size() == 1 ? 0 : 2;
        holder = (BaseViewHolder) rows.findViewHolderForAdapterPosition(2 - single);
        // Binding the one-picture moment into the other end's holder must make that holder open
        // its pictures, not those of the moment it held before.
        collect.bindViewHolder(holder, single);
        click(holder.itemView.findViewById(R.id.item_collect_single_pic));
        assertEquals(mine.get(2).getImageList(), nextStarted().getStringArrayListExtra("urls"));
    }

    @Test
    public void aReplyAfterTwoPagesOfRepliesShowsPageOneOnce() throws Exception {
        newUser();
        publish("Busy", "1");
        int moment = feed().get(0).getId();
        call(a -> DiscoveryApi.updateComment(moment, "Popular", keep(a)));
        @SuppressWarnings("unchecked")
        Comment comment = ((ResultsWrapper<Comment>) call(a -> DiscoveryApi.requestComments(moment, 1, keep(a)))).data.get(0);
        // Eleven replies are one more than the ten the replies screen shows on its first page.
        for (int i = 1; i <= 11; i++) {
            String reply = "Reply " + i;
            call(a -> DiscoveryApi.replyComment(comment.getId(), reply, keep(a)));
        }
        RepliesActivity replies = show(RepliesActivity.class, startedBy(host -> RepliesActivity.start(host, moment, comment)));
        idleUntil(() -> replies.mRecyclerView.getAdapter() != null && replies.mRecyclerView.getAdapter().getItemCount() == 10);
        replies.mRefreshLayout.autoLoadMore();
        // Polls for up to 100 steps of 100 ms, ten seconds in all, until the eleventh reply
        // arrives.
        for (int i = 0; i < 100 && replies.mRecyclerView.getAdapter().getItemCount() < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Reply 11", text(row(replies.mRecyclerView, 10), R.id.reply_tv_message));

        // Sending a reply reloads page one only: ten rows ending with "Reply 10", with no copy of
        // the rows already loaded.
        replies.mEtComment.setText("Reply 12");
        click(replies.findViewById(R.id.reply_tv_send));
        idleUntil(() -> replies.mRecyclerView.getAdapter().getItemCount() == 10);
        assertEquals("Reply 10", text(row(replies.mRecyclerView, 9), R.id.reply_tv_message));
    }

    @Test
    public void ownMomentsSurviveARotationAndAMissingAccountCache() throws Exception {
        newUser();
        publish("Mine", "1");
        show(MomentsActivity.class, new Intent().putExtra("extra_user_id", AccountManager.instance().getUserId()));
        // The last controller started is the moments screen just shown.
        ActivityController<?> controller = started.get(started.size() - 1);
        controller.recreate();
        MomentsActivity moments = (MomentsActivity) controller.get();
        // After recreation the container holds exactly one child, not a second copy next to the
        // restored one.
        assertEquals(1, ((ViewGroup) moments.findViewById(R.id.fl_container)).getChildCount());

        // The account's info is gone, as after its load failed.
        AccountManager.instance().setUserInfo(null);
        RecyclerView list = moments.findViewById(R.id.discovery_moments);
        click(row(list, 0).findViewById(R.id.discovery_top_bg));
        pick(moments, file("cover.png", png(30, 10, 0xFDD835)));
        idleUntil(() -> "Cover changed".equals(ShadowToast.getTextOfLatestToast()));
        DynamicDetailsActivity details = show(DynamicDetailsActivity.class, detailsIntent(feed().get(0)));
        idleUntil(() -> details.mCommentsTitle.getText().length() > 0);
    }

    @Test
    public void leavingTheRecorderEndsTheRecordingAndKeepsTheClip() throws Exception {
        RecordAudioActivity recorder = show(RecordAudioActivity.class, null);
        click(recorder.img_play);
        // Recording runs for a bit over one second before the screen is paused and resumed.
        Thread.sleep(1100);
        started.get(started.size() - 1).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60", recorder.txt_duration.getText().toString());
        // The upload button still finishes the screen after the pause, so the recording is kept.
        click(recorder.findViewById(R.id.act_record_audio_upload));
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void aRefusedStorageKeyRequestLeavesPicksUnuploaded() throws Exception {
        newUser();
        // An unknown token makes the screen's request for storage keys fail, which shows the
        // log-in-again toast.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        ReleaseGraphicDynamicActivity pictures = show(ReleaseGraphicDynamicActivity.class, null);
        idleUntil(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        click(pictures.recy_imageView.getChildAt(0).findViewById(R.id.add_pic_iv_image));
        pick(pictures, file("a.png", png(4, 4, 0)));
        // Without keys a picked picture is not uploaded and the failure is shown instead.
        assertEquals(getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());

        ReleaseDynamicActivity video = show(ReleaseDynamicActivity.class, new Intent().putExtra("extra_type_int", 1));
        idleUntil(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        click(video.root_video);
        pick(video, file("clip.mp4", "a clip".getBytes()));
        assertEquals(getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        // Idling the main looper after the window is shown lets posted layout and loading work run
        // before the activity is handed back.
        T activity = start(type, intent);
        // Robolectric leaves the window hidden; Fresco loads pictures for visible views only.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A touch on a check box: the screens act only on pressed toggles. */
    private static void press(View view) {
        // Pressed state is set only around the toggle, so the check box is back to normal when the
        // looper runs.
        view.setPressed(true);
        ((CompoundButton) view).toggle();
        view.setPressed(false);
        // Runs the listeners' posted work so the screen has reacted before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker the screen opened with the files. */
    private static void pick(Activity screen, File... files) {
        // The screen must have opened a picker for a result first; that request is answered here.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent data = new Intent();
        // The first file starts the clip data and each further file is added as an item, so at
        // least one file is required.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        // A result of RESULT_OK with the clip data is what the screen reads as a pick.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Each file goes into its own new temporary directory, so names such as "a.png" reused by
        // different tests never clash.
        File f = new File(Files.createTempDirectory("moments").toFile(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static byte[] png(int w, int h, int rgb) throws Exception {
        // Every pixel is set to the same colour; with TYPE_INT_RGB any bits above the low 24 of
        // rgb are dropped.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded in memory, so the same bytes can be written to a file and compared with the
        // download.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body, so a result can be compared byte for byte with what was uploaded.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String getString(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static Intent detailsIntent(Dynamic moment) {
        // Opens the details of a moment by its id, with 0 as the type extra.
        return new Intent().putExtra("extra_id", moment.getId()).putExtra("extra_type_int", 0);
    }

    private static int collected() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Counts the collect list's first page only.
        DiscoveryApi.getCollectList(1, keep(answer));
        return ((ResultsWrapper<?>) await(answer)).data.size();
    }

    @SuppressWarnings("unchecked")
    private static List<Dynamic> feed() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Page one of the personal list for whoever is signed in; with the page sizes seen above,
        // fewer than eleven moments all fit in it.
        DiscoveryApi.getPersonalDynamicList(1, keep(answer));
        return ((ResultsWrapper<Dynamic>) await(answer)).data;
    }

    /** Publishes the text with the pictures through the screen, once their uploads are done. */
    private static void publishPictures(String message, File... pictures) {
        ReleaseGraphicDynamicActivity screen = show(ReleaseGraphicDynamicActivity.class, null);
        idleUntil(() -> ReflectionHelpers.getField(screen, "oss") != null);
        screen.edit_message.setText(message);
        click(screen.recy_imageView.getChildAt(0).findViewById(R.id.add_pic_iv_image));
        pick(screen, pictures);
        // Waits until the screen holds one uploaded URL for each picked file; publishing before
        // that would drop pictures.
        idleUntil(() -> ((List<?>) ReflectionHelpers.getField(screen, "uploadedUrls")).size() == pictures.length);
        click(screen.findViewById(R.id.tv_fabu));
        idleUntil(screen::isFinishing);
    }

    private static void publish(String message, String commentable) {
        HttpParams params = new HttpParams();
        params.put("message", message);
        // Publishes type 0 straight through the API, without a screen or an upload; commentable is
        // "1" to allow comments and "0" to hide the reply bar.
        params.put("type", 0);
        params.put("iscomment", commentable);
        AtomicReference<Object> answer = new AtomicReference<>();
        DiscoveryApi.saveDynamic(params, keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());
    }

    /**
     * Filled by newUser and refreshed by login; im and sig come from the latest sign-in.
     */
    private static final class User {
        String phone, id, im, sig, nickname;
    }

    /** Registers a new account and signs it in. */
    private static User newUser() throws Exception {
        // The counter is padded to four digits, so the first account gets 15908000001 and the
        // twelfth 15908000012.
        String phone = "1590800" + String.format("%04d", PHONES.incrementAndGet());
        assertTrue(registerAccount(phone, "secret8").isSuccess());
        User user = new User();
        user.phone = phone;
        // Signing in gives the IM id; the user id and nickname are read afterwards from the
        // account manager.
        user.im = login(user);
        user.id = AccountManager.instance().getUserId();
        user.nickname = AccountManager.instance().getUserInfo().nickname;
        return user;
    }

    /** Signs the user in; gives the IM user id. */
    private static String login(User user) {
        LoginResult result = login(user.phone, "secret8", "device-8");
        // Records the login with the account manager, then waits for the user info to load, so
        // nickname and id can be read straight after.
        AccountManager.instance().onLogin(result);
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        // The signature is kept for tests that sign the user in to the IM SDK themselves.
        user.sig = result.getUserSig();
        return result.getTXCode();
    }
}
