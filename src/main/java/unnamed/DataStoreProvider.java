/*
 * Lazily supplies a data store in one of two modes. Mode 0 returns the data store held by the
 * owner's lazily created FileBackedStore. Any other mode builds a new FileBackedStore on the
 * bundle's file, after claiming that file's path in a shared registry. Checked failures, such as
 * an IOException from resolving the canonical path, are rethrown without being wrapped.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class DataStoreProvider extends ArityLambda implements LazyInitializer {
    public final int mode;
    public final DataStoreOwner owner;

    public DataStoreProvider(DataStoreOwner dataStoreOwner, int i) {
        super(0);
        this.mode = i;
        this.owner = dataStoreOwner;
    }

    @Override
    public final Object createDataStore() {
        try {
            switch (this.mode) {
                case 0:
                    return ((FileBackedStore) this.owner.lazy.getValue()).dataStore;
                default:
                    DependencyBundle dependencyBundle = this.owner.bundle;
                    // Resolving to the canonical file makes different paths to the same file map
                    // to one registry key, so a relative path and a symlink to the same file are
                    // caught as duplicates.
                    File fileCanonicalFile = ((File) dependencyBundle.thirdStore.get()).getCanonicalFile();
                    // The shared lock makes the contains check and the add one atomic step, so two
                    // threads cannot both register the same path.
                    synchronized (DependencyBundle.lock) {
                        String absolutePath = fileCanonicalFile.getAbsolutePath();
                        Set set = DependencyBundle.registeredNames;
                        // A second creation for a path that is already registered fails with
                        // IllegalStateException, before any serializer or store is built.
                        if (set.contains(absolutePath)) {
                            throw new IllegalStateException(("There are multiple DataStores active for the same file: " + absolutePath + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                        }
                        set.add(absolutePath);
                    }
                    // The serializer is built from the canonical file, and the store's scope is
                    // tied to that same file.
                    StoreSerializer serializer = (StoreSerializer) dependencyBundle.secondStore.create(fileCanonicalFile);
                    return new FileBackedStore(fileCanonicalFile, dependencyBundle.firstStore, serializer, new FileScope(0, fileCanonicalFile));
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // need for a return or throw here.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
