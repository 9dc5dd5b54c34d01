/*
 * Robolectric tests of EgretGameEngine covering start, reload, the loader type and the JS echo
 * path. Listener calls and callback messages are recorded in one events list. GameOptions is a
 * process-wide singleton, so setUp resets the update URL that one test changes.
 */
package org.egret.egretframeworknative.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.RuntimeRegistry;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EgretGameEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final EgretGameEngine engine = new EgretGameEngine();
    private final GameOptions options = GameOptions.getInstance();
    /**
     * Holds listener and callback output in call order, and is compared as a whole with List.of.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        engine.game_engine_set_engine_listener(() -> events.add("started"));
        engine.game_engine_set_error_listener(message -> events.add("error: " + message));
        // Without this reset, the update URL set in startsGameFromFolder would carry into later
        // tests. The engine is expected to copy the loader URL into this option only when no
        // update URL is set.
        options.setOption("egret.runtime.updateUrl", null);
    }

    private void start(File root) {
        // The game id "g1" goes in the gamezipUrl position of IGameEngine's init.
        engine.game_engine_init(RuntimeEnvironment.getApplication(), root.getPath(), "g1", "http://127.0.0.1/loader");
    }

    @Test
    public void startsGameFromFolder() throws Exception {
        // One non-empty and one empty texture. Sorted by name, a.png is 1/2 and b.png is 2/2, and
        // the empty one is expected to log "failed".
        File full = folder.newFile("a.png");
        Files.write(full.toPath(), new byte[]{1});
        File empty = folder.newFile("b.png");
        start(folder.getRoot());
        assertEquals(List.of("started"), events);
        assertEquals(folder.getRoot().getPath(), options.getOption("egret.runtime.egretRoot"));
        assertEquals("g1", options.getOption("egret.runtime.gameId"));
        assertEquals("http://127.0.0.1/loader", options.getOption("egret.runtime.updateUrl"));
        String log = RuntimeRegistry.getConsoleLog();
        // Matches the tail of BitmapTool's progress line, "<path> ok <current>/<total>".
        assertTrue(log.contains(full + " ok 1/2"));
        assertTrue(log.contains(empty + " failed 2/2"));

        // With an update URL already set, the next start must keep it rather than replace it with
        // the loader URL.
        options.setOption("egret.runtime.updateUrl", "http://127.0.0.1/update");
        start(folder.getRoot());
        assertEquals("http://127.0.0.1/update", options.getOption("egret.runtime.updateUrl"));
    }

    @Test
    public void missingRootTellsErrorListenerOnly() {
        File missing = new File(folder.getRoot(), "missing");
        start(missing);
        // A missing root must produce only the error event, with no "started".
        assertEquals(List.of("error: game root not found: " + missing), events);
    }

    @Test
    public void reLoadGameStartsAgain() {
        start(folder.getRoot());
        engine.reLoadGame();
        // reLoadGame runs the start again, so the engine listener fires twice.
        assertEquals(List.of("started", "started"), events);
    }

    @Test
    public void loaderTypeSetsOption() {
        engine.game_engine_set_library_loader_type(1);
        // The loader type is expected to be stored as the string "1", and setLoadFromLocal(true)
        // changes it to "0".
        assertEquals("1", options.getOption("egret.runtime.libraryLoaderType"));
        engine.setLoadFromLocal(true);
        assertEquals("0", options.getOption("egret.runtime.libraryLoaderType"));
    }

    @Test
    public void messageToJsComesBackToCallBack() {
        start(folder.getRoot());
        engine.game_engine_get_externalInterface().addCallBack("echo", events::add);
        engine.game_engine_get_externalInterface().callExternalInterface("echo", "hi");
        // The message sent toward JS comes back through the "echo" callback, after the start
        // event.
        assertEquals(List.of("started", "hi"), events);
    }
}
