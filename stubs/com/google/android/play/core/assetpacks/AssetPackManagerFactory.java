// Stand-in for Play Core's asset-pack API (no registry serves it): the packs are packaged with the app under assets/<pack name>/ and a fetch hands them over into app storage.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Gives the app's AssetPackManager. */
public final class AssetPackManagerFactory {
    private static PackagedAssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new PackagedAssetPackManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Packs are the folders assets/<pack name>/; fetched ones are copied to files/assetpacks/<pack name>/assets. */
    static final class PackagedAssetPackManager implements AssetPackManager {
        private final Context context;
        private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        PackagedAssetPackManager(Context context) {
            this.context = context;
        }

        private File packFolder(String pack) {
            return new File(new File(context.getFilesDir(), "assetpacks"), pack);
        }

        private boolean packaged(String pack) {
            try {
                String[] names = context.getAssets().list(pack);
                return names != null && names.length > 0;
            } catch (IOException e) {
                return false;
            }
        }

        private long packagedSize(AssetManager assets, String path) throws IOException {
            String[] names = assets.list(path);
            if (names == null || names.length == 0) {
                long size = 0;
                try (InputStream in = assets.open(path)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        size += read;
                    }
                }
                return size;
            }
            long size = 0;
            for (String name : names) {
                size += packagedSize(assets, path + "/" + name);
            }
            return size;
        }

        private void copy(AssetManager assets, String path, File target) throws IOException {
            String[] names = assets.list(path);
            if (names == null || names.length == 0) {
                target.getParentFile().mkdirs();
                try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                return;
            }
            for (String name : names) {
                copy(assets, path + "/" + name, new File(target, name));
            }
        }

        private AssetPackState stateOf(String pack) throws IOException {
            if (new File(packFolder(pack), "assets").isDirectory()) {
                return AssetPackState.create(pack, AssetPackStatus.COMPLETED, 0, 0, 0, 100);
            }
            long size = packagedSize(context.getAssets(), pack);
            return AssetPackState.create(pack, AssetPackStatus.NOT_INSTALLED, 0, 0, size, 0);
        }

        @Override
        public Task<AssetPackStates> getPackStates(List<String> packNames) {
            Map<String, AssetPackState> states = new HashMap<>();
            long total = 0;
            try {
                for (String pack : packNames) {
                    if (!packaged(pack)) {
                        return Tasks.forException(new AssetPackException(AssetPackException.PACK_UNAVAILABLE));
                    }
                    AssetPackState state = stateOf(pack);
                    states.put(pack, state);
                    total += state.totalBytesToDownload();
                }
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(AssetPackStates.create(total, states));
        }

        /**
         * Play Core's fetch has Play download the packs in the background and answers before they
         * arrive; this stub instead copies each pack from the APK's assets/<pack name> folder on
         * the calling thread and returns an already finished task.
         */
        @Override
        public Task<AssetPackStates> fetch(List<String> packNames) {
            Map<String, AssetPackState> states = new HashMap<>();
            long total = 0;
            try {
                for (String pack : packNames) {
                    if (!packaged(pack)) {
                        return Tasks.forException(new AssetPackException(AssetPackException.PACK_UNAVAILABLE));
                    }
                    long size = packagedSize(context.getAssets(), pack);
                    // Play Core reports PENDING and DOWNLOADING states before this; the stub skips
                    // them, so its first update already counts every byte as downloaded.
                    notifyListeners(AssetPackState.create(pack, AssetPackStatus.TRANSFERRING, 0, size, size, 0));
                    copy(context.getAssets(), pack, new File(packFolder(pack), "assets"));
                    AssetPackState done = AssetPackState.create(pack, AssetPackStatus.COMPLETED, 0, size, size, 100);
                    notifyListeners(done);
                    states.put(pack, done);
                    total += size;
                }
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(AssetPackStates.create(total, states));
        }

        @Override
        public AssetPackLocation getPackLocation(String packName) {
            File folder = packFolder(packName);
            File assets = new File(folder, "assets");
            if (!assets.isDirectory()) {
                return null;
            }
            return AssetPackLocation.createFileLocation(folder.getAbsolutePath(), assets.getAbsolutePath());
        }

        @Override
        public synchronized void registerListener(AssetPackStateUpdateListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
            listeners.remove(listener);
        }

        private void notifyListeners(AssetPackState state) {
            List<AssetPackStateUpdateListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (AssetPackStateUpdateListener listener : copy) {
                mainHandler.post(() -> listener.onStateUpdate(state));
            }
        }
    }
}
