/*
 * Tests the Q&A room's question list, asking, and attachments under Robolectric against the test's
 * school server. Each test first edits that server's data, then opens a room with openRoom. It
 * drives the course screen and follows each started intent into AddQuestionActivity or
 * RecordAudioActivity, started by hand. It checks both the views and the requests the server
 * recorded. A form's result travels back through returnResult, and that is what makes the course
 * screen reload its list.
 */
package com.telnevan.gaojijiao.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.qa.AddQuestionActivity;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;
import com.telnevan.gaojijiao.activity.qa.RecordAudioActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import schoolserver.SchoolServer;

public class QuestionListTest extends QaTest {

    @Test
    public void roomListsQuestionsNewestFirstPagesAndOpensOne() {
        // Seeds nine older questions into the qa area before the room opens, so the list has
        // enough entries to need a second page.
        for (int i = 1; i <= 9; i++) {
            // fastjson's parser accepts the single-quoted JSON. Each createTime is 1600000000000
            // plus i, so every seeded question is older than the newer server entries and sorts
            // after them.
            JSONObject q = JSONObject.parseObject("{'roomId':'301','type':1,'title':'旧问题" + i + "','creatorId':'GJ23002',"
                    + "'createTime':" + (1600000000000L + i) + ",'isClassic':false,'file':'','answers':[]}");
            // Ids are "39" followed by i, e.g. i = 3 gives "393", so none collides with the
            // server's own question ids.
            q.put("id", "39" + i);
            server.area("qa").getJSONArray("questions").add(q);
        }
        openRoom("会计学原理", "期末复习课安排在哪天更合适?");
        assertTrue(shows(course, "1个投票"));
        RecyclerView rows = course.findViewById(R.id.recycle_view_qa);
        // The first page gives ten items plus one more adapter item. After scrolling, 12 + 1 means
        // the second page added two items.
        assertEquals(10 + 1, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 12 + 1);
        // The list is fetched by room code QA1001, and the load triggered by scrolling must ask
        // for page "2".
        assertEquals("2", server.lastRequest("/qa/home/room/mobile/questions/code/QA1001").param("page"));

        // A RecyclerView only binds rows near the visible window, so the view must go back to the
        // top before the first question's row can be found by its text.
        rows.scrollToPosition(0);
        tap(course, "借贷记账法的记账规则是什么?");
        Intent open = nextStarted(course);
        assertEquals(QuestionAnswerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4001", open.getStringExtra("questionId"));
    }

    @Test
    public void askShowsSimilarQuestionsUploadsThePictureAndTheNewQuestionHeadsTheList() throws Exception {
        // Writes a small picture file, which attachPictures then picks as the attachment.
        picture("board.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        openRoom("会计学原理", "期末复习课安排在哪天更合适?");
        course.findViewById(R.id.action_edit).performClick();
        Intent ask = nextStarted(course);
        AddQuestionActivity form = start(AddQuestionActivity.class, ask);
        type(form, R.id.text_add, "借贷记账的分录怎么写?");
        // Typing a title makes the form look up similar questions. The test waits until an
        // existing question appears among them.
        waitShows(form, "借贷记账法的记账规则是什么?");
        attachPictures(form, 1);
        menu(form, R.id.sibmit);
        waitFor(form::isFinishing);
        SchoolServer.Req save = server.lastRequest("/qa/home/room/question/new/save");
        assertEquals("借贷记账的分录怎么写?", save.param("title"));
        // The picture was uploaded before the save, and the save carries the uploaded file's path,
        // which ends in the picture's name.
        assertTrue(save.param("file").endsWith("/board.png"));
        assertEquals("301", save.param("_roomId"));

        // Handing the form's result to the course screen makes it request the list again. The new
        // question is then expected at row 0, ahead of older ones.
        returnResult(course, ask, form);
        waitFor(() -> server.lastRequest("/qa/home/room/mobile/questions/code/QA1001") != null && shows(course, "借贷记账的分录怎么写?"));
        RecyclerView rows = course.findViewById(R.id.recycle_view_qa);
        assertTrue(text(row(rows, 0), R.id.text_view_question_content).contains("借贷记账的分录怎么写?"));
    }

    @Test
    public void askChecksTheTitleAndAFailedUploadSavesNothing() throws Exception {
        // A zero-byte picture, used so that the attachment upload fails.
        picture("empty.png", new byte[0]);
        openRoom("会计学原理", "期末复习课安排在哪天更合适?");
        course.findViewById(R.id.action_edit).performClick();
        AddQuestionActivity form = start(AddQuestionActivity.class, nextStarted(course));
        // Submitting with no title shows the input_empty string.
        menu(form, R.id.sibmit);
        assertEquals(form.getString(R.string.input_empty), lastToast());
        // "  问 " keeps one character once spaces are trimmed, so the length rule (at least 2) is
        // checked on the trimmed title.
        type(form, R.id.text_add, "  问 ");
        menu(form, R.id.sibmit);
        assertEquals("问题标题长度不少于2", lastToast());

        type(form, R.id.text_add, "空白图片能上传吗");
        attachPictures(form, 1);
        menu(form, R.id.sibmit);
        // A failed upload stops the submit: no save request is sent, and the form stays open for
        // another try.
        waitFor(() -> "上传附件失败".equals(lastToast()));
        assertNull(server.lastRequest("/qa/home/room/question/new/save"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void videoCaptureHandsTheRecordedFileToTheForm() {
        // These permissions must be granted before the video button starts the camera capture.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openRoom("会计学原理", "期末复习课安排在哪天更合适?");
        course.findViewById(R.id.action_video).performClick();
        Intent capture = nextStarted(course);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's answer, RESULT_OK with the same output Uri it was given. The course
        // screen then starts the form.
        shadowOf(course).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(output));
        Intent ask = nextStarted(course);
        assertEquals(AddQuestionActivity.class.getName(), ask.getComponent().getClassName());
        // the device's path of the file that the camera wrote: its folder under external storage
        String video = ask.getStringExtra("video_record_path");
        assertTrue(video.startsWith("/storage/emulated/0/") && video.endsWith("_QA.mp4"));
        assertEquals(output.getLastPathSegment(), new File(video).getName());
        // substring(20) drops the 20 characters of "/storage/emulated/0/", and the rest is
        // resolved against Robolectric's external storage directory to find the folder on this
        // machine.
        assertTrue(new File(Environment.getExternalStorageDirectory(), video.substring(20)).getParentFile().isDirectory());
    }

    @Test
    public void aRoomThatTheServerDoesNotKnowShowsTheLoadError() {
        // Removing the first room makes the room lookup fail. The entry request is still sent, but
        // the question list is never asked for.
        server.area("qa").getJSONArray("rooms").remove(0);
        openRoom("会计学原理", "课程答疑");
        waitFor(() -> ShadowToast.showedToast(course.getString(R.string.load_error_msg)));
        assertNotNull(server.lastRequest("/qa/home/room/entry"));
        assertNull(server.lastRequest("/qa/home/room/mobile/questions/code/QA1001"));
    }

    @Test
    public void recordedAudioGoesWithTheQuestion() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 3000 ms duration to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        openRoom("会计学原理", "期末复习课安排在哪天更合适?");
        course.findViewById(R.id.action_voice).performClick();
        Intent record = nextStarted(course);
        RecordAudioActivity recorder = start(RecordAudioActivity.class, record);
        click(recorder, R.id.button_record);
        // Letting 3.5 s of clock pass makes the recording timer read 00:03. The second tap then
        // stops recording and enables the next button.
        idle(3500);
        assertEquals("00:03", text(recorder, R.id.audio_text));
        click(recorder, R.id.button_record);
        idle(100);
        assertTrue(recorder.findViewById(R.id.button_next).isEnabled());

        click(recorder, R.id.button_next);
        Intent ask = nextStarted(recorder);
        String audio = ask.getStringExtra("audio_record_path");
        assertTrue(audio.endsWith("_QA.m4a"));
        // Writes bytes into the recorded path so the upload on submit has a real file to send.
        Files.write(new File(audio).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AddQuestionActivity form = start(AddQuestionActivity.class, ask);
        // With an audio path in the intent, the form shows its audio row.
        assertTrue(form.findViewById(R.id.relative_layout).isShown());
        type(form, R.id.text_add, "请听我的录音提问");
        menu(form, R.id.sibmit);
        waitFor(form::isFinishing);
        assertTrue(server.lastRequest("/qa/home/room/question/new/save").param("file").endsWith("_QA.m4a"));
        // Returning the form's result to the recorder finishes the recorder too.
        returnResult(recorder, ask, form);
        assertTrue(recorder.isFinishing());
    }
}
