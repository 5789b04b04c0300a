/*
 * Runs one of two jobs on a CacheCoordinator, chosen by kind. Kind 0 asks the service for a
 * summary of the cache's current state and attaches success and failure listeners on the
 * coordinator's executor. Any other kind sweeps the pack cache on disk in three ordered passes: it
 * deletes version folders whose stale marker is old enough, marks each pack's non-current version
 * stale and prunes, and then ages out entries under _tmp.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class CacheCleanupRunnable implements Runnable {

    public final int kind;

    public final CacheCoordinator coordinator;

    public CacheCleanupRunnable(CacheCoordinator coordinator, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CacheCoordinator owner = this.coordinator;
        switch (kind) {
            case 0:
                // The service is fetched from its provider at run time, and each listener makes
                // its own get() call on executorSupplier.
                PlanetChartCallback callback = (PlanetChartCallback) owner.serviceProvider.get();
                BaseComponent cache = owner.cache;
                TaskSource task = callback.buildSummary(cache.currentState());
                DoubleCheckProvider executorSupplier = owner.executorSupplier;
                task.addSuccessListener((Executor) executorSupplier.get(), new SuccessHandler(8, cache));
                task.addFailureListener((Executor) executorSupplier.get(), new ServiceHub());
                return;
            default: {
                BaseComponent packCache = owner.cache;

                // Delete version folders whose staleness marker has expired
                ArrayList packDirs = packCache.listPackDirs();
                // Deletion runs before marking, so a marker written later in this run is not yet
                // old enough. A folder is removed only on a later run, once STALE_MAX_AGE_MS has
                // passed since its marker was last modified.
                int size = packDirs.size();
                int index = 0;
                while (index < size) {
                    File file = (File) packDirs.get(index);
                    index++;
                    // listFiles returns null when the path is not a readable directory, so such
                    // entries are skipped.
                    if (file.listFiles() != null) {
                        for (File versionFile : file.listFiles()) {
                            File staleFile = new File(versionFile, "stale.tmp");
                            if (staleFile.exists() && System.currentTimeMillis() - staleFile.lastModified() > BaseComponent.STALE_MAX_AGE_MS) {
                                BaseComponent.deleteRecursively(versionFile);
                            }
                        }
                    }
                }

                // Mark versions that no longer match the current one as stale
                ArrayList packDirs2 = packCache.listPackDirs();
                int size2 = packDirs2.size();
                int index2 = 0;
                while (index2 < size2) {
                    File file = (File) packDirs2.get(index2);
                    index2++;
                    if (file.listFiles() != null) {
                        BaseComponent.pruneDirectory(file);
                        long version = BaseComponent.latestVersion(file, false);
                        // Example: if appVersion holds 12 and latestVersion reports 11, the file
                        // pack/11/stale.tmp is created. If the two values match, nothing is
                        // marked.
                        if (packCache.appVersion.get() != version) {
                            File staleFile2 = new File(new File(file, String.valueOf(version)), "stale.tmp");
                            try {
                                // createNewFile leaves an existing marker untouched, so the
                                // marker's age keeps counting from when it was first written. A
                                // failure to write it is only logged.
                                staleFile2.createNewFile();
                            } catch (IOException unused) {
                                BaseComponent.logger.error("Could not write staleness marker.");
                            }
                        }
                        // The listing is read again after the marker may have been created, and
                        // then each version folder is pruned.
                        File[] files = file.listFiles();
                        for (File versionFile : files) {
                            BaseComponent.pruneDirectory(versionFile);
                        }
                    }
                }

                // Temporary entries older than TMP_MAX_AGE_MS are deleted whole, while younger
                // ones are only pruned.
                if (new File(packCache.getRootDir(), "_tmp").exists()) {
                    File[] files = new File(packCache.getRootDir(), "_tmp").listFiles();
                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        File tempFile = files[i];
                        if (System.currentTimeMillis() - tempFile.lastModified() > BaseComponent.TMP_MAX_AGE_MS) {
                            BaseComponent.deleteRecursively(tempFile);
                        } else {
                            BaseComponent.pruneDirectory(tempFile);
                        }
                    }
                }
                return;
            }
        }
    }

}
