package me.pelrovex.realisticstorches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the plug-in on the stand-in server, from the working folder target/server: enabled by its
 * plugin.yml, driven by the events a player's actions fire and by the scheduler's ticks.
 */
public class RealisticsTorchesTest {
    private static final File FOLDER = new File("plugins/RealisticsTorches");

    private final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private Server server;
    private World world;

    @Before
    public void startServer() {
        FOLDER.mkdirs();
        for (String name : new String[] { "config.yml", "torches.yml", "jackolanterns.yml" })
            new File(FOLDER, name).delete();
        RealisticsTorches.logger.addHandler(logHandler);
        server = new Server();
        world = server.getWorld("world");
    }

    @After
    public void stopServer() {
        server.disablePlugins();
        RealisticsTorches.logger.removeHandler(logHandler);
    }

    /** Writes these settings as the section of "world" in config.yml, then enables the plug-in. */
    private void enable(String... settings) throws Exception {
        Files.writeString(new File(FOLDER, "config.yml").toPath(), "world:\n  " + String.join("\n  ", settings) + "\n");
        server.loadPlugin(getClass().getClassLoader());
    }

    private void saveTimes(String fileName, String... entries) throws IOException {
        Files.writeString(new File(FOLDER, fileName).toPath(), String.join("\n", entries) + "\n");
    }

    private Properties savedTimes(String fileName) throws IOException {
        Properties saved = new Properties();
        if (new File(FOLDER, fileName).exists())
            try (Reader in = new FileReader(new File(FOLDER, fileName))) {
                saved.load(in);
            }
        return saved;
    }

    private void ticks(int count) {
        for (int tick = 0; tick < count; tick++)
            server.getScheduler().tick();
    }

    private int typeAt(World in, int x, int z) {
        return in.getBlockTypeIdAt(x, 64, z);
    }

    @Test
    public void enableWritesTheSampleKeepsTheWorldsSectionAndLogs() throws Exception {
        enable("BurnoutDelayTorches: 2");
        String config = Files.readString(new File(FOLDER, "config.yml").toPath());
        assertTrue(config.startsWith("# Copy this sample for each world you want RealisticsTorches to be active.\n"));
        assertTrue(config.contains("world:\n  BurnoutDelayTorches: 2\n"));
        assertTrue(config.contains("worldname:\n  DropTorches(Weather)?: true\n"));
        assertTrue(config.contains("  BurnoutDelayJack-O-Lanterns: 300\n  WeatherIsEnabledTorches?: true\n"));
        assertTrue(log.get(log.size() - 1), log.get(log.size() - 1)
                .matches("\\[RealisticsTorches\\] Version \\d[\\w.-]* is now enabled\\."));
    }

    @Test
    public void disableLogs() throws Exception {
        enable("BurnoutDelayTorches: 2");
        server.disablePlugins();
        assertEquals("[RealisticsTorches] is now disabled.", log.get(log.size() - 1));
    }

    @Test
    public void aPlacedTorchIsSavedAndBurnsOutAfterItsDelay() throws Exception {
        enable("BurnoutDelayTorches: 2");
        server.placeBlock(world, 0, 64, 0, 50);
        long savedTime = Long.parseLong(savedTimes("torches.yml").getProperty("world.0.64.0"));
        assertTrue(System.currentTimeMillis() - savedTime < 10000);
        ticks(39);
        assertEquals(50, typeAt(world, 0, 0));
        ticks(1);
        assertEquals(0, typeAt(world, 0, 0));
        assertEquals(List.of("280 x1 at world 0 64 0"), world.getDrops());
        assertFalse(savedTimes("torches.yml").containsKey("world.0.64.0"));
    }

    @Test
    public void aPlacedJackOLanternIsSavedAndBurnsOutAfterItsDelay() throws Exception {
        enable("BurnoutDelayJack-O-Lanterns: 1");
        server.placeBlock(world, 0, 64, 0, 91);
        assertTrue(savedTimes("jackolanterns.yml").containsKey("world.0.64.0"));
        ticks(19);
        assertEquals(91, typeAt(world, 0, 0));
        ticks(1);
        assertEquals(0, typeAt(world, 0, 0));
        assertEquals(List.of("86 x1 at world 0 64 0"), world.getDrops());
        assertFalse(savedTimes("jackolanterns.yml").containsKey("world.0.64.0"));
    }

    @Test
    public void aBurnoutDropsByTheBurnoutSettingsNotTheWeatherOnes() throws Exception {
        // The Weather drops keep their default, true.
        enable("BurnoutDelayTorches: 1", "BurnoutDelayJack-O-Lanterns: 1", "DropTorches(Burnout)?: false",
                "DropJack-O-Lanterns(Burnout)?: false");
        server.placeBlock(world, 0, 64, 0, 50);
        server.placeBlock(world, 1, 64, 0, 91);
        ticks(20);
        assertEquals(0, typeAt(world, 0, 0));
        assertEquals(0, typeAt(world, 1, 0));
        assertEquals(List.of(), world.getDrops());
    }

    @Test
    public void aBrokenTorchOrJackOLanternIsForgottenAndNothingPutThereBurnsOut() throws Exception {
        enable("BurnoutDelayTorches: 1", "BurnoutDelayJack-O-Lanterns: 1");
        server.placeBlock(world, 0, 64, 0, 50);
        server.placeBlock(world, 1, 64, 0, 91);
        server.placeBlock(world, 2, 64, 0, 50);
        server.placeBlock(world, 3, 64, 0, 91);
        assertEquals(Set.of("world.1.64.0", "world.3.64.0"), savedTimes("jackolanterns.yml").keySet());
        server.breakBlock(world, 0, 64, 0);
        server.breakBlock(world, 1, 64, 0);
        assertFalse(savedTimes("torches.yml").containsKey("world.0.64.0"));
        assertFalse(savedTimes("jackolanterns.yml").containsKey("world.1.64.0"));
        // A player builds there again before the old delay is over.
        world.getBlockAt(0, 64, 0).setTypeId(4);
        world.getBlockAt(1, 64, 0).setTypeId(4);
        // Gone with no break event, as washed away, then built over.
        world.getBlockAt(2, 64, 0).setTypeId(4);
        world.getBlockAt(3, 64, 0).setTypeId(4);
        ticks(40);
        for (int x = 0; x <= 3; x++)
            assertEquals(4, typeAt(world, x, 0));
        assertEquals(List.of(), world.getDrops());
    }

    @Test
    public void placingInAStormPutsOutWhatIsOpenToTheSkyInThatColumn() throws Exception {
        enable("WeatherIsEnabledTorches?: true", "WeatherIsEnabledJack-O-Lanterns?: true",
                "DropJack-O-Lanterns(Weather)?: false");
        server.setStorm(world, true);
        world.getBlockAt(0, 66, 0).setTypeId(50);
        server.placeBlock(world, 0, 64, 0, 50);
        server.placeBlock(world, 1, 64, 0, 91);
        assertEquals(0, typeAt(world, 0, 0));
        assertEquals(0, world.getBlockTypeIdAt(0, 66, 0));
        assertEquals(0, typeAt(world, 1, 0));
        assertEquals(List.of("280 x1 at world 0 64 0", "280 x1 at world 0 66 0"), world.getDrops());
    }

    @Test
    public void placingInAStormSparesRoofedDryAndWeatherlessPlaces() throws Exception {
        enable("WeatherIsEnabledTorches?: true", "WeatherIsEnabledJack-O-Lanterns?: true");
        World other = server.getWorld("other");
        server.setStorm(world, true);
        server.setStorm(other, true);
        world.getBlockAt(0, 70, 0).setTypeId(1);
        world.getBlockAt(1, 70, 0).setTypeId(1);
        world.setBiome(2, 0, Biome.DESERT);
        world.setBiome(3, 0, Biome.TAIGA);
        world.setBiome(4, 0, Biome.TUNDRA);
        server.placeBlock(world, 0, 64, 0, 50);
        server.placeBlock(world, 1, 64, 0, 91);
        server.placeBlock(world, 2, 64, 0, 50);
        server.placeBlock(world, 3, 64, 0, 91);
        server.placeBlock(world, 4, 64, 0, 50);
        server.placeBlock(other, 0, 64, 0, 50);
        for (int x = 0; x <= 4; x++)
            assertTrue("x " + x, typeAt(world, x, 0) != 0);
        assertEquals(50, typeAt(other, 0, 0));
        assertEquals(List.of(), world.getDrops());
    }

    @Test
    public void aStormStartingPutsOutWhatIsOpenInLoadedChunks() throws Exception {
        enable("WeatherIsEnabledTorches?: true", "WeatherIsEnabledJack-O-Lanterns?: true");
        server.blockAt(world, 0, 64, 0).setTypeId(50);
        server.blockAt(world, 1, 64, 0).setTypeId(91);
        server.blockAt(world, 2, 64, 0).setTypeId(50);
        server.blockAt(world, 2, 70, 0).setTypeId(1);
        server.blockAt(world, 3, 64, 0).setTypeId(50);
        world.setBiome(3, 0, Biome.DESERT);
        world.getBlockAt(40, 64, 40).setTypeId(50);
        server.setStorm(world, false);
        assertEquals(50, typeAt(world, 0, 0));
        server.setStorm(world, true);
        assertEquals(0, typeAt(world, 0, 0));
        assertEquals(0, typeAt(world, 1, 0));
        assertEquals(50, typeAt(world, 2, 0));
        assertEquals(50, typeAt(world, 3, 0));
        assertEquals(50, typeAt(world, 40, 40));
        assertEquals(List.of("280 x1 at world 0 64 0", "86 x1 at world 1 64 0"), world.getDrops());
    }

    @Test
    public void aLoadedChunkBurnsOutWhatIsOverdueAndSchedulesTheRest() throws Exception {
        long now = System.currentTimeMillis();
        saveTimes("torches.yml", "world.32.64.32=" + (now - 10000), "world.33.64.32=" + (now - 1000));
        saveTimes("jackolanterns.yml", "world.34.64.32=" + (now - 10000), "world.36.64.32=" + (now - 1000));
        enable("BurnoutDelayTorches: 2", "BurnoutDelayJack-O-Lanterns: 2");
        world.getBlockAt(32, 64, 32).setTypeId(50);
        world.getBlockAt(33, 64, 32).setTypeId(50);
        world.getBlockAt(34, 64, 32).setTypeId(91);
        world.getBlockAt(35, 64, 32).setTypeId(50);
        world.getBlockAt(36, 64, 32).setTypeId(91);
        server.loadChunk(world, 2, 2);
        assertEquals(0, typeAt(world, 32, 32));
        assertEquals(50, typeAt(world, 33, 32));
        assertEquals(0, typeAt(world, 34, 32));
        assertEquals(50, typeAt(world, 35, 32));
        assertEquals(List.of("280 x1 at world 32 64 32", "86 x1 at world 34 64 32"), world.getDrops());
        Properties torches = savedTimes("torches.yml");
        assertFalse(torches.containsKey("world.32.64.32"));
        assertTrue(torches.containsKey("world.35.64.32"));
        // The saved ones that are not due burn out when their time is left, the new one after the delay.
        ticks(20);
        assertEquals(0, typeAt(world, 33, 32));
        assertEquals(0, typeAt(world, 36, 32));
        assertEquals(50, typeAt(world, 35, 32));
        ticks(20);
        assertEquals(0, typeAt(world, 35, 32));
        assertEquals(5, world.getDrops().size());
        assertEquals(Set.of(), savedTimes("torches.yml").keySet());
    }

    @Test
    public void nothingBurnsOutInAWorldWithoutADelay() throws Exception {
        enable("WeatherIsEnabledTorches?: true");
        World other = server.getWorld("other");
        server.placeBlock(world, 0, 64, 0, 50);
        server.placeBlock(other, 0, 64, 0, 91);
        ticks(400);
        assertEquals(50, typeAt(world, 0, 0));
        assertEquals(91, typeAt(other, 0, 0));
        assertFalse(new File(FOLDER, "torches.yml").exists());
        assertFalse(new File(FOLDER, "jackolanterns.yml").exists());
    }

    @Test
    public void aJoinSchedulesOnceWhatChunksLoadedBeforeTheEnableHold() throws Exception {
        saveTimes("torches.yml", "world.0.64.0=" + System.currentTimeMillis());
        saveTimes("jackolanterns.yml", "world.2.64.0=" + System.currentTimeMillis());
        server.loadChunk(world, 0, 0);
        world.getBlockAt(0, 64, 0).setTypeId(50);
        world.getBlockAt(1, 64, 0).setTypeId(50);
        world.getBlockAt(2, 64, 0).setTypeId(91);
        enable("BurnoutDelayTorches: 2", "BurnoutDelayJack-O-Lanterns: 2");
        server.joinPlayer();
        server.joinPlayer();
        // The saved one is due in the time left, the new one after the full delay.
        ticks(30);
        assertEquals(50, typeAt(world, 0, 0));
        ticks(9);
        assertEquals(50, typeAt(world, 1, 0));
        ticks(1);
        assertEquals(List.of("280 x1 at world 0 64 0", "280 x1 at world 1 64 0", "86 x1 at world 2 64 0"),
                world.getDrops().stream().sorted().toList());
    }
}
