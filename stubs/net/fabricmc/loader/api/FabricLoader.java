// Stand-in for Fabric Loader, not the real one: it reads every fabric.mod.json on the
// classpath, knows the ids of those mods and creates their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = new HashSet<>();
    private final List<JsonObject> manifests = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL u : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject m = JsonParser.parseReader(r).getAsJsonObject();
                    manifests.add(m);
                    mods.add(m.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game directory: the system property fabric.gameDir, else the working directory. */
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "."));
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public Set<String> getAllModIds() {
        return Set.copyOf(mods);
    }

    /** The host loads another mod by id, as when its jar sits in the mods folder. */
    public void addMod(String id) {
        mods.add(id);
    }

    public void removeMod(String id) {
        mods.remove(id);
    }

    /** Creates the classes that the manifests list under this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject m : manifests) {
            JsonObject eps = m.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(key)) {
                continue;
            }
            for (JsonElement e : eps.getAsJsonArray(key)) {
                try {
                    out.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot create entrypoint " + e, ex);
                }
            }
        }
        return out;
    }
}
