/*
 * Walks IScene through add, list, run, unmark, edit and delete, and checks that a scene needs a
 * family and an existing id. The call helper waits for each Answer before returning it, so each
 * step sees the state the one before left.
 */
package com.sollera.aiotlib.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;
import com.sollera.aiotlib.common.entity.SceneBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

/**
 * Scenes listed, run, unmarked, added, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneImplTest extends AiotTestBase {
    private IScene scene;

    @Before
    public void setUp() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        scene = AiotLibSDK.getDefault().getSceneImp();
    }

    private Answer call(Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer.await();
    }

    private List<SceneBean> scenes() {
        return call(scene::getSceneList).data();
    }

    @Test
    public void scenesAreAddedRunUnmarkedEditedAndDeleted() {
        // Without a family, addScene fails with no family, as the second test shows.
        call(AiotLibSDK.getDefault().getFamilyImp()::addFamily);
        assertEquals(0, call(scene::addScene).code);
        SceneBean added = scenes().get(0);
        // A newly added scene stays marked new until cancelNewSceneMark clears it.
        assertTrue(added.is_new);

        // The scene id used from here on is read from the listed scene, not from addScene's
        // answer.
        assertEquals(0, call(answer -> scene.controlScene(added.scene_id, answer)).code);
        assertEquals(0, call(answer -> scene.cancelNewSceneMark(added.scene_id, answer)).code);
        assertFalse(scenes().get(0).is_new);
        assertEquals(0, call(answer -> scene.editScene(added.scene_id, answer)).code);
        assertEquals(0, call(answer -> scene.deleteScene(added.scene_id, answer)).code);
        assertTrue(scenes().isEmpty());
    }

    @Test
    public void aSceneNeedsAFamilyAndAnExistingId() {
        // No family exists in this test, so adding a scene fails with -1.
        Answer noFamily = call(scene::addScene);
        assertEquals(-1, noFamily.code);
        assertEquals("no family", noFamily.msg);
        // An unknown scene id gets its own message.
        assertEquals("no such scene", call(answer -> scene.controlScene("scene9", answer)).msg);
    }
}
