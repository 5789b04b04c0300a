/*
 * Holds static helpers with a few links between them. runBlockingWith builds a starter task and
 * passes it to executeOperation, which pairs a completer with a future. resolveWithCache calls
 * ensureCacheLoaded first, then falls back to a per-descriptor name map cached in the decoder's
 * schema cache under primaryLookupKey. buildWorkDatabase builds a Room configuration, instantiates
 * the generated database, checks auto-migration specs and type converters, and wires schedulers
 * into a WorkManagerInstance, rethrowing any throwable through sneakyThrow. initRenderer holds the
 * class lock and guards its one-time setup with a static flag that persists across calls.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.res.ResourcesCompat;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.google.android.gms.common.Feature;
import com.google.common.base.Strings;
import com.selverel.android.moon_phase.R;

import j$.util.concurrent.ConcurrentHashMap;

import kotlin.ranges.RangesKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Library members moved verbatim out of AppHelper (left out of the build): kotlinx-serialization
 * JSON name-cache internals (the lookup keys, resolveWithCache, ensureCacheLoaded),
 * CallbackToFutureAdapter.getFuture's inside (executeOperation, runBlockingWith), coroutine
 * internals (runSuspendBlock, wrapWithDispatcher), SimpleArrayMap's hash search
 * (findIndexInHashes), WorkManager's Room database and manager setup (buildWorkDatabase) and
 * MapsInitializer.initialize's inside (initRenderer). It extends AppHelper so that the moved code
 * sees AppHelper's static members as before.
 */
abstract class AppHelperLibrary extends AppHelper {
    /**
     * resolveWithCache uses this same static instance as the inner-map key for both the put and
     * the get of a descriptor's name map.
     */
    public static final IndexedFactory primaryLookupKey = new IndexedFactory(13);
    public static final IndexedFactory alternateLookupKey = new IndexedFactory(27);

    /**
     * A throw from attachCompleter fails the returned future instead of propagating. A non-null
     * return replaces the default tag, which is the resolver's class.
     */
    public static CompleterFuture executeOperation(FutureResolver resolver) {
        // The completer and future are linked both ways before the resolver sees the completer, so
        // the completer already refers to the returned future when attachCompleter runs.
        FutureCompleter completer = new FutureCompleter();
        completer.settableResult = new SettableResult();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // The resolver's class is set as the tag first, so it stays the tag when attachCompleter
        // returns null or throws.
        completer.tag = resolver.getClass();
        try {
            Object tag = resolver.attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            // Only Exception is caught here. An Error thrown by attachCompleter still propagates
            // out of this method.
            future.delegate.setException(e);
        }
        return future;
    }

    /**
     * Returns the element index for name, with -3 meaning unknown. Alternative names are consulted
     * only when the plain lookup fails and the option is enabled.
     */
    public static final int resolveWithCache(ElementDescriptor descriptor, DecodingOptions decoder, String name) {
        EncodingOptions json = decoder.configuration;
        // This runs on every call, before either lookup, including calls that the plain index
        // alone answers.
        AppHelperLibrary.ensureCacheLoaded(decoder, descriptor);
        int index = descriptor.getElementIndex(name);
        // For example, a descriptor that knows name at index 2 returns 2 here whatever the option
        // says. Only a -3 result with alternative names enabled reaches the cache.
        if (index != -3 || !json.alternativeNamesEnabled) {
            return index;
        }
        OutputStreamWriter2 cache = decoder.schemaCache;
        // Created on every call that gets this far, but invoked only when the cache has no names
        // map for this descriptor.
        DescriptorLambda builder = new DescriptorLambda(descriptor, 2, decoder);
        // The cache has two levels: descriptor to a small map, and that map from lookup key to the
        // built names map.
        ConcurrentHashMap entries = (ConcurrentHashMap) cache.entries;
        Map descriptorMap = (Map) entries.get(descriptor);
        IndexedFactory lookupKey = AppHelperLibrary.primaryLookupKey;
        Object names = null;
        Object cached;
        // A descriptor with no inner map yet, and an inner map without this key, both leave names
        // null and lead to a build.
        if (descriptorMap != null) {
            cached = descriptorMap.get(lookupKey);
        } else {
            cached = null;
        }
        if (cached != null) {
            names = cached;
        }
        // The name map is built lazily, once per descriptor, and cached under primaryLookupKey.
        // Two threads may both build it; the later put replaces the earlier one.
        if (names == null) {
            names = builder.invoke();
            Object it = entries.get(descriptor);
            if (it == null) {
                // The inner map is created with capacity 2 and stored for the descriptor before
                // the names are put into it.
                it = new ConcurrentHashMap<>(2);
                entries.put(descriptor, it);
            }
            ((Map) it).put(lookupKey, names);
        }
        // The built value is read as a map from name to Integer index. A name it does not hold
        // gives -3, the same code as a miss in the plain lookup.
        Integer integer = (Integer) ((Map) names).get(name);
        if (integer != null) {
            return integer;
        }
        return -3;
    }

    /**
     * Starts block with receiver and a continuation chosen from completion's context: a
     * RestrictedContinuation when the context is EmptyContext.INSTANCE, and a ContextContinuation
     * carrying that context otherwise. Whatever block returns is passed back unchanged.
     */
    public static Object runSuspendBlock(Environment block, Object receiver, PlanetSink completion) {
        Transform context = completion.getContext();
        EmptyContext emptyContext = EmptyContext.INSTANCE;
        BaseContinuation secureContinuation;
        if (context == emptyContext) {
            secureContinuation = new RestrictedContinuation(completion);
            if (completion != null && completion.getContext() != emptyContext) {
                ConstantsAndHelpers.throwIllegalArgumentMessage("Coroutines with restricted suspension must have EmptyCoroutineContext");
                throw null;
            }
        } else {
            secureContinuation = new ContextContinuation(completion, context);
        }
        // This is called with 2 just before invoke, which passes exactly two arguments: receiver
        // and the chosen continuation.
        MoonTimeUtil.checkFunctionType(2, block);
        return block.invoke(receiver, secureContinuation);
    }

    /**
     * Builds the WorkManager Room database by hand and the manager around it. Any Throwable,
     * checked ones included, leaves through sneakyThrow unchanged.
     */
    public static final WorkManagerInstance buildWorkDatabase(Context context, CoroutineConfig configuration) {
        // Everything below runs inside one try, so the helper throws, reflection failures and the
        // IllegalArgumentExceptions thrown directly all reach the final catch and leave as they
        // are.
        try {
            ExecutorService executor = configuration.executor;
            // The wrapper is built from the configuration's executor. Its serialExecutor becomes
            // the query executor, and the wrapper itself is later shared by the trackers,
            // processor and schedulers.
            ExecutorConfig taskExecutor = new ExecutorConfig(executor);
            Context applicationContext = context.getApplicationContext();
            TaskExecutor serialExecutor = (TaskExecutor) taskExecutor.serialExecutor;
            // The configuration's timeSource is handed to the PruneCallback that is added to the
            // builder's callback list.
            SerializableHolderOwner workerContextManager = configuration.timeSource;
            // The test-configuration resource flag selects an unnamed in-memory database that
            // allows main-thread queries.
            boolean inMemory = context.getResources().getBoolean(androidx.work.R.bool.workmanager_test_configuration);
            DatabaseBuilder b;
            if (inMemory) {
                // No openHelperFactory is set on this path, so a default factory is chosen further
                // down.
                b = new DatabaseBuilder(applicationContext, null);
                b.allowMainThreadQueries = true;
            } else {
                if (StringUtils.isBlank("androidx.work.workdb")) {
                    ConstantsAndHelpers.throwIllegalArgumentMessage("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    return null;
                }
                b = new DatabaseBuilder(applicationContext, "androidx.work.workdb");
                // Only the named database gets WorkOpenHelperFactory as its open-helper factory.
                b.openHelperFactory = new WorkOpenHelperFactory(applicationContext);
            }
            b.queryExecutor = serialExecutor;
            PruneCallback pruneCallback = new PruneCallback(workerContextManager);
            // The builder's callbacks list, with the prune callback added, is the list later
            // passed to DatabaseConfig.
            ArrayList callbacks = b.callbacks;
            callbacks.add(pruneCallback);
            // Each addMigration registers one schema step by its start and end versions. The
            // ContextMigration steps also receive the application context.
            b.addMigration(WorkMigrations.MIGRATION_1_2);
            b.addMigration(new ContextMigration(applicationContext, 2, 3));
            b.addMigration(WorkMigrations.MIGRATION_3_4);
            b.addMigration(WorkMigrations.MIGRATION_4_5);
            b.addMigration(new ContextMigration(applicationContext, 5, 6));
            b.addMigration(WorkMigrations.MIGRATION_6_7);
            b.addMigration(WorkMigrations.MIGRATION_7_8);
            b.addMigration(WorkMigrations.MIGRATION_8_9);
            b.addMigration(new ContextMigration(applicationContext));
            b.addMigration(new ContextMigration(applicationContext, 10, 11));
            b.addMigration(WorkMigrations.MIGRATION_11_12);
            b.addMigration(WorkMigrations.MIGRATION_12_13);
            b.addMigration(WorkMigrations.MIGRATION_15_16);
            b.addMigration(WorkMigrations.MIGRATION_16_17);
            b.addMigration(new ContextMigration(applicationContext, 21, 22));
            // These three values are read back below, under other local names, as the
            // DatabaseConfig arguments at those positions.
            b.migrationRequired = false;
            b.destructiveOnDowngrade = true;
            b.dropAllTables = true;
            // If neither executor is set, both use the IO executor. If only one is set, the other
            // reuses it.
            Executor executor1 = b.queryExecutor;
            // Here the query executor was just set to serialExecutor. So when it is non-null and
            // the transaction executor is still null, the second branch runs and both use
            // serialExecutor.
            if (executor1 == null && b.transactionExecutor == null) {
                b.queryExecutor = b.transactionExecutor = DefaultExecutors.IO_EXECUTOR;
            } else if (executor1 != null && b.transactionExecutor == null) {
                b.transactionExecutor = executor1;
            } else if (executor1 == null) {
                b.queryExecutor = b.transactionExecutor;
            }
            // The second set is also passed to DatabaseConfig as it is, after this consistency
            // check.
            LinkedHashSet keysSetOfDestructiveMigration = b.migrationVersions;
            Set startVersionsOfDestructiveMigration = b.migrationsNotRequiredFrom;
            // A version that has an explicit migration must not also be listed for destructive
            // fallback.
            if (!keysSetOfDestructiveMigration.isEmpty()) {
                Iterator iterator = keysSetOfDestructiveMigration.iterator();
                while (iterator.hasNext()) {
                    int startVersion = ((Number) iterator.next()).intValue();
                    // The first shared version stops the build, and the message is joined with
                    // that number. For example, a version 3 found in both sets is named as 3.
                    if (startVersionsOfDestructiveMigration.contains(startVersion)) {
                        CrashlyticsHandler.throwIllegalArgumentValue(MathUtils.joinNumber(startVersion,
                                "Inconsistency detected. A Migration was supplied to addMigration() that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(). Start version is: "));
                        return null;
                    }
                }
            }
            HelperFactory factory = b.openHelperFactory;
            // When no open-helper factory was set, as on the in-memory path, a SystemBarsCallback
            // instance is used as the factory.
            HelperFactory configuration2 = factory == null ? new SystemBarsCallback(19) : factory;
            // Any positive auto-close timeout ends the build here, with one message when a name is
            // set and another when it is not. A timeout of zero or less lets the build go on.
            if (b.autoCloseTimeout > 0L) {
                if (b.name != null) {
                    ConstantsAndHelpers.throwIllegalArgumentMessage("Required value was null.");
                    return null;
                }
                ConstantsAndHelpers.throwIllegalArgumentMessage("Cannot create auto-closing database for an in-memory database.");
                return null;
            }
            // The builder's allowMainThreadQueries, set true above only on the in-memory path, is
            // what DatabaseConfig receives in this argument position.
            boolean multiInstanceInvalidation = b.allowMainThreadQueries;
            // Any mode other than AUTOMATIC is passed to DatabaseConfig unchanged. Only AUTOMATIC
            // is resolved below.
            DbJournalMode journalMode = b.journalMode;
            Context context1 = b.context;
            // AUTOMATIC becomes write-ahead logging unless the device reports low RAM or no
            // ActivityManager is available, in which case TRUNCATE is used.
            if (journalMode == DbJournalMode.AUTOMATIC) {
                Object service = context1.getSystemService("activity");
                ActivityManager activityManager;
                if (service instanceof ActivityManager) {
                    activityManager = (ActivityManager) service;
                } else {
                    activityManager = null;
                }
                if (activityManager != null && !activityManager.isLowRamDevice()) {
                    journalMode = DbJournalMode.WRITE_AHEAD_LOGGING;
                } else {
                    journalMode = DbJournalMode.TRUNCATE;
                }
            }
            // Both executors must be non-null here. Given the defaulting above, these checks fail
            // only if the IO executor itself is null.
            Executor queryExecutor = b.queryExecutor;
            if (queryExecutor != null) {
                Executor transactionExecutor = b.transactionExecutor;
                if (transactionExecutor != null) {
                    boolean allowMainThreadQueries = b.migrationRequired;
                    boolean enableMultiInstanceInvalidation = b.destructiveOnDowngrade;
                    boolean requireMigration = b.dropAllTables;
                    String name = b.name;
                    MigrationRegistry migrationContainer = b.migrationRegistry;
                    ArrayList typeConverters = b.typeConverters;
                    ArrayList prepackagedDatabaseCallbacks = b.autoMigrationSpecs;
                    // The config bundles the name, factory, migrations, callbacks, journal mode,
                    // executors, fallback versions, converters and specs. The null arguments fill
                    // slots this method does not supply.
                    DatabaseConfig x1 = new DatabaseConfig(context1, name, configuration2, migrationContainer, callbacks,
                            multiInstanceInvalidation, journalMode, queryExecutor, transactionExecutor, null,
                            allowMainThreadQueries, enableMultiInstanceInvalidation, startVersionsOfDestructiveMigration,
                            null, null, null, typeConverters, prepackagedDatabaseCallbacks, requireMigration, null, null);
                    x1.invalidationEnabled = b.invalidationEnabled;
                    ViewModelKey databaseClass = b.databaseClass;
                    // The database class comes from the builder, and its package and canonical
                    // name decide which generated class is loaded.
                    Class klass = databaseClass.getJavaClass();
                    Package pkg = klass.getPackage();
                    String fullPackage;
                    // A class without a package, or whose package has no name, gives an empty
                    // prefix, so the canonical name is used whole.
                    if (pkg == null || (fullPackage = pkg.getName()) == null) {
                        fullPackage = "";
                    }
                    // The generated class name strips the package, turns nested-class dots into
                    // underscores and appends _Impl. For example, a.b.Outer.Db becomes
                    // a.b.Outer_Db_Impl, loaded with the database class's own loader.
                    String canonicalName = klass.getCanonicalName();
                    // In the default package, a nested Outer.Db has no prefix to strip and becomes
                    // Outer_Db, so Outer_Db_Impl is the class loaded.
                    String simpleName = (fullPackage.length() != 0 ? canonicalName.substring(fullPackage.length() + 1) : canonicalName)
                            .replace('.', '_');
                    String implName = simpleName.concat("_Impl");
                    Object newInstance;
                    try {
                        // The true argument initialises the loaded class, so its static
                        // initialisers run before the no-argument constructor is called.
                        Class<?> impl = Class.forName(fullPackage.length() == 0 ? implName : fullPackage + "." + implName, true,
                                klass.getClassLoader());
                        // A NoSuchMethodException from getDeclaredConstructor and an
                        // InvocationTargetException from the constructor are not caught here. They
                        // leave through the outer catch unchanged.
                        newInstance = impl.getDeclaredConstructor().newInstance();
                    } catch (ClassNotFoundException e1) {
                        String message = "Cannot find implementation for " + klass.getCanonicalName() + ". " + implName
                                + " does not exist. Is Room annotation processor correctly configured?";
                        throw new RuntimeException(message, e1);
                    } catch (IllegalAccessException e1) {
                        String message = "Cannot access the constructor " + klass.getCanonicalName();
                        throw new RuntimeException(message, e1);
                    } catch (InstantiationException e1) {
                        String message = "Failed to create an instance of " + klass.getCanonicalName();
                        throw new RuntimeException(message, e1);
                    }
                    ConfigData configData = (ConfigData) newInstance;
                    configData.invalidationEnabled = x1.invalidationEnabled;
                    SupportHelper openHelper;
                    try {
                        // A MissingImplementationError from createOpenHelper is turned into a null
                        // helper rather than propagating.
                        openHelper = configData.createOpenHelper();
                    } catch (MissingImplementationError unused) {
                        openHelper = null;
                    }
                    if (openHelper == null) {
                        DatabaseLambda lambda = new DatabaseLambda(5, configData);
                        new ConnectionManager(x1, lambda);
                        throw null;
                    }
                    // With a helper present, the connection manager is built from the config and
                    // that helper. The invalidation tracker is created only after the manager is
                    // set.
                    configData.connectionManager = new ConnectionManager(x1, openHelper);
                    configData.invalidationTracker = configData.createInvalidationTracker();
                    // Maps each required spec class to the provided instance that matched it. This
                    // map is what getAutoMigrations receives.
                    LinkedHashMap destinationMap = new LinkedHashMap<>();
                    Set requiredAutoMigrationSpecs = configData.getRequiredAutoMigrationSpecs();
                    int specCount = requiredAutoMigrationSpecs.size();
                    // used marks which provided specs were matched, by their position in the
                    // provided list.
                    boolean[] used = new boolean[specCount];
                    Iterator iterator = requiredAutoMigrationSpecs.iterator();
                    List providedSpecs;
                    // Every required auto-migration spec must match a provided instance. The
                    // search runs from the end, so the last match wins, and a miss throws
                    // IllegalArgumentException.
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        int foundIndex = -1;
                        providedSpecs = x1.autoMigrationSpecs;
                        if (!hasNext) {
                            break;
                        }
                        ViewModelKey key = (ViewModelKey) iterator.next();
                        // The search starts from the last provided spec. For example, with
                        // matching instances at 0 and 2, index 2 is taken and only used[2] is
                        // marked.
                        int index = providedSpecs.size() - 1;
                        if (index >= 0) {
                            while (true) {
                                int previous = index - 1;
                                if (key.isInstance(providedSpecs.get(index))) {
                                    used[index] = true;
                                    foundIndex = index;
                                    break;
                                }
                                if (previous < 0) {
                                    break;
                                }
                                index = previous;
                            }
                        }
                        if (foundIndex < 0) {
                            String message = ("A required auto migration spec (" + key.getQualifiedName()
                                    + ") is missing in the database configuration.").toString();
                            throw new IllegalArgumentException(message);
                        }
                        destinationMap.put(key, providedSpecs.get(foundIndex));
                    }
                    // Every provided spec must have been matched by a required one; a leftover
                    // spec is rejected.
                    int specIndex = providedSpecs.size() - 1;
                    if (specIndex >= 0) {
                        while (true) {
                            int previous = specIndex - 1;
                            // A provided index at or beyond the required count was never marked,
                            // so it counts as unmatched and ends the build.
                            if (specIndex >= specCount || !used[specIndex]) {
                                ConstantsAndHelpers.throwIllegalArgumentMessage("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
                                return null;
                            }
                            if (previous < 0) {
                                break;
                            }
                            specIndex = previous;
                        }
                    }
                    // The auto migrations are built from the matched specs and merged into the
                    // config's registry one by one.
                    for (DbMigration migration : (List<DbMigration>) configData.getAutoMigrations(destinationMap)) {
                        int start = migration.startVersion;
                        int end = migration.endVersion;
                        MigrationRegistry registry = x1.migrationRegistry;
                        LinkedHashMap migrations = registry.migrations;
                        boolean containsEnd;
                        // An auto migration is added only when no migration with the same start
                        // and end is registered, so explicit migrations take precedence.
                        if (migrations.containsKey(start)) {
                            Map map = (Map) migrations.get(start);
                            if (map == null) {
                                // A start key present with a null map is read as empty, so its
                                // migration is added.
                                map = EmptyMapHolder.INSTANCE;
                            }
                            containsEnd = map.containsKey(end);
                        } else {
                            containsEnd = false;
                        }
                        if (!containsEnd) {
                            registry.add(migration);
                        }
                    }
                    // Each entry maps an owner class to the converter classes it requires, so one
                    // owner can need several converters.
                    LinkedHashMap requiredTypeConverters = configData.getRequiredTypeConverters();
                    boolean[] used2 = new boolean[requiredTypeConverters.size()];
                    Iterator iterator3 = requiredTypeConverters.entrySet().iterator();
                    List providedConverters;
                    // Type converters follow the same two rules: every required one must be
                    // provided, and every provided one must be used.
                    while (true) {
                        boolean hasNext = iterator3.hasNext();
                        providedConverters = x1.typeConverters;
                        if (!hasNext) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) iterator3.next();
                        ViewModelKey key = (ViewModelKey) entry.getKey();
                        // Each required converter class is searched for in the provided list from
                        // the end, as the specs were, so the last matching instance is taken.
                        for (ViewModelKey converterClass : (List<ViewModelKey>) entry.getValue()) {
                            int index = providedConverters.size() - 1;
                            search: {
                                if (index >= 0) {
                                    while (true) {
                                        int previous = index - 1;
                                        if (converterClass.isInstance(providedConverters.get(index))) {
                                            used2[index] = true;
                                            break search;
                                        }
                                        if (previous < 0) {
                                            break;
                                        }
                                        index = previous;
                                    }
                                }
                                // Reached only when no provided converter matched. A match leaves
                                // the labelled block with index kept, while running off the start
                                // of the list falls through to here.
                                index = -1;
                            }
                            if (index < 0) {
                                String message = ("A required type converter (" + converterClass.getQualifiedName() + ") for " + key.getQualifiedName()
                                        + " is missing in the database configuration.").toString();
                                throw new IllegalArgumentException(message);
                            }
                            Object foundConverter = providedConverters.get(index);
                            // The matched instance is stored under the required converter class. A
                            // class required by two owners is put twice, with the same instance
                            // both times.
                            configData.typeConverters.put(converterClass, foundConverter);
                        }
                    }
                    int converterIndex = providedConverters.size() - 1;
                    if (converterIndex >= 0) {
                        while (true) {
                            int previous = converterIndex - 1;
                            // Any provided converter that was never matched stops the build, and
                            // the message includes that converter.
                            if (!used2[converterIndex]) {
                                ParseErrors.throwWithValue(providedConverters.get(converterIndex),
                                        ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.",
                                        "Unexpected type converter ");
                                return null;
                            }
                            if (previous < 0) {
                                break;
                            }
                            converterIndex = previous;
                        }
                    }
                    // The query executor is used as it is, while the transaction executor is
                    // wrapped in a TaskExecutor before being stored.
                    configData.internalQueryExecutor = x1.queryExecutor;
                    Executor configTransactionExecutor = x1.transactionExecutor;
                    configData.internalTransactionExecutor = new TaskExecutor(configTransactionExecutor, 1);
                    Executor internalQueryExecutor = configData.internalQueryExecutor;
                    if (internalQueryExecutor == null) {
                        ViewUtils.throwUninitialized("internalQueryExecutor");
                        throw null;
                    }
                    // The coroutine scope combines a dispatcher over the query executor with a new
                    // root job. It is stored on the database before its context is read.
                    Transform scopeContext = (configData.coroutineScope = DateFormats.createScope(CursorUtil.combineContexts(ViewUtils.asDispatcher(internalQueryExecutor), new RootJob(null)))).context;
                    TaskExecutor internalTransactionExecutor = configData.internalTransactionExecutor;
                    if (internalTransactionExecutor == null) {
                        ViewUtils.throwUninitialized("internalTransactionExecutor");
                        throw null;
                    }
                    scopeContext.andThen(ViewUtils.asDispatcher(internalTransactionExecutor));
                    configData.callbacks = x1.callbacks;
                    ConnectionManager connectionManager = configData.connectionManager;
                    if (connectionManager == null) {
                        ViewUtils.throwUninitialized("connectionManager");
                        throw null;
                    }
                    // The open-helper chain is walked through DelegatingOpenHelper delegates until
                    // a PrepackagedOpenHelper is found. A helper of any other type, or null, ends
                    // the walk with null.
                    SupportOpenHelper helperChain = connectionManager.getOpenHelper();
                    findPrepackaged: {
                        if (helperChain != null) {
                            while (true) {
                                if (helperChain instanceof PrepackagedOpenHelper) {
                                    break findPrepackaged;
                                }
                                if (!(helperChain instanceof DelegatingOpenHelper)) {
                                    break;
                                }
                                helperChain = ((DelegatingOpenHelper) helperChain).getDelegate();
                            }
                        }
                        helperChain = null;
                    }
                    PrepackagedOpenHelper prepackagedHelper = (PrepackagedOpenHelper) helperChain;
                    ConnectionManager connectionManager2 = configData.connectionManager;
                    if (connectionManager2 == null) {
                        ViewUtils.throwUninitialized("connectionManager");
                        throw null;
                    }
                    // A second walk over the same chain looks for an AutoClosingOpenHelper in the
                    // same way.
                    SupportOpenHelper helperChain2 = connectionManager2.getOpenHelper();
                    findAutoClosing: {
                        if (helperChain2 != null) {
                            while (true) {
                                if (helperChain2 instanceof AutoClosingOpenHelper) {
                                    break findAutoClosing;
                                }
                                if (!(helperChain2 instanceof DelegatingOpenHelper)) {
                                    break;
                                }
                                helperChain2 = ((DelegatingOpenHelper) helperChain2).getDelegate();
                            }
                        }
                        helperChain2 = null;
                    }
                    AutoClosingOpenHelper autoClosingHelper = (AutoClosingOpenHelper) helperChain2;
                    // The generated instance is the WorkDatabase handed to the processor, the job
                    // scheduler and the manager.
                    WorkDatabase workDatabase = (WorkDatabase) configData;
                    Context applicationContext1 = context.getApplicationContext();
                    // The trackers, processor, both schedulers and the manager all share the one
                    // task-executor wrapper built at the start.
                    TrackerSet trackers = new TrackerSet(Objects.requireNonNull(applicationContext1), taskExecutor);
                    WorkProcessor processor = new WorkProcessor(context.getApplicationContext(), configuration, taskExecutor, workDatabase);
                    String schedulerTag = JobSchedulerLog.TAG;
                    JobSchedulerImpl jobScheduler = new JobSchedulerImpl(context, workDatabase, configuration);
                    // The SystemJobService component is enabled once the job scheduler exists, and
                    // then a debug line is logged.
                    ComponentToggler.setEnabled(context, SystemJobService.class, true);
                    WorkLogger.getInstance().debug(JobSchedulerLog.TAG, "Created SystemJobScheduler and enabled SystemJobService");
                    // The job scheduler comes first in the list, followed by the delayed
                    // scheduler.
                    List schedulers = CollectionUtils.listOf(new WorkScheduler[] {jobScheduler,
                            new DelayedScheduler(context, configuration, trackers, processor, new LauncherImpl(processor, taskExecutor), taskExecutor)});
                    // The manager gets the application context, while the two schedulers above
                    // were given the context as it was passed in.
                    return new WorkManagerInstance(context.getApplicationContext(), configuration, taskExecutor, workDatabase, schedulers, processor, trackers);
                }
                ConstantsAndHelpers.throwIllegalArgumentMessage("Required value was null.");
                return null;
            }
            ConstantsAndHelpers.throwIllegalArgumentMessage("Required value was null.");
            return null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only lets the compiler treat this
            // branch as ending, and the original throwable leaves unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Looks up key in the parallel sorted hashes and keys arrays. It returns the key's index, or a
     * negative value whose complement is the insertion point.
     */
    public static final int findIndexInHashes(ArrayMapStorage storage, Object key, int hash) {
        int size = storage.size;
        // An empty map returns -1, which is ~0: insert at index 0.
        if (size == 0) {
            return -1;
        }
        int index;
        // An index error here means the arrays shrank while being read, so it is reported as
        // ConcurrentModificationException.
        try {
            // Only the first size hashes are searched, and they must be sorted ascending for the
            // result to hold.
            index = MoonTimeUtil.binarySearchInts(size, hash, storage.hashes);
        } catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        // A negative binary-search result already encodes the insertion point.
        if (index < 0 || ViewUtils.areEqual(key, storage.keys[index])) {
            return index;
        }
        // hash collision: search forward, then backward
        int end;
        // The forward scan stops at the first different hash, leaving end one past the equal run.
        // For example, hashes [5, 7, 7, 9] with the search landing at 1 check keys[2], and end
        // then becomes 3.
        for (end = index + 1; end < size && storage.hashes[end] == hash; end++) {
            if (ViewUtils.areEqual(key, storage.keys[end])) {
                return end;
            }
        }
        // The backward scan starts just before the first hit, so that slot is not compared twice.
        index--;
        for (; index >= 0 && storage.hashes[index] == hash; index--) {
            if (ViewUtils.areEqual(key, storage.keys[index])) {
                return index;
            }
        }
        // If the key is not among the equal hashes, the insertion point is after the run. With
        // hashes [5, 7, 7, 9] and a missing key of hash 7, end is 3 and ~3 = -4 is returned.
        return ~end;
    }

    /**
     * Synchronized, so initialisation happens once. Later calls return 0 without doing any work.
     */
    public static synchronized int initRenderer(Context context) {
        // The context is checked on every call, including calls made after initialisation is done.
        AppUtils.checkNotNull(context, "Context is null");
        // This logs the preferred renderer as the literal text null on every call.
        Log.d("pn0", "preferredRenderer: ".concat("null"));

        if (!rendererInitialized) {
            CreatorProxy creator;
            try {
                if (false) {
                    throw (ServicesUnavailableException) null;
                }
                creator = CreatorLoader.getCreator(context);
            } catch (ServicesUnavailableException exception) {
                // Without a creator, the error code is returned and the flag stays unset, so a
                // later call tries again.
                return exception.errorCode;
            }
            try {
                CameraUpdateDelegate cameraDelegate = creator.newCameraUpdateDelegate();
                AppUtils.requireNonNull(cameraDelegate);
                AppUtilsKt.cameraFactory = cameraDelegate;
                BitmapDescriptorDelegate bitmapDelegate = creator.newBitmapDescriptorDelegate();
                // An existing bitmap descriptor factory is kept; the camera factory is replaced on
                // every successful run.
                if (AppUtils.bitmapDescriptorFactory == null) {
                    AppUtils.checkNotNull(bitmapDelegate, "delegate must not be null");
                    AppUtils.bitmapDescriptorFactory = bitmapDelegate;
                }
            } catch (RemoteException e) {
                // A RemoteException during factory setup is rethrown wrapped, and the flag stays
                // unset. A camera factory already assigned in this run remains in place.
                throw new RemoteCallException(e);
            }

            // The flag is set before the version query. Failures after this point are only logged,
            // and initialisation still counts as done.
            rendererInitialized = true;
            try {
                // The reply is read as one int and recycled straight after.
                Parcel reply = creator.transactAndReadReply(creator.obtainParcel(), 9);
                int rendererVersion = reply.readInt();
                reply.recycle();
                // Any reply other than 2 leaves rendererType at its default of 1.
                if (rendererVersion == 2) {
                    rendererType = 2;
                }

                // The context goes out wrapped in a binder, followed by an int 0, as a one-way
                // call, so no reply is read.
                ContextWrapperBinder wrapper = new ContextWrapperBinder(context);
                Parcel data = creator.obtainParcel();
                ParcelWriter.writeBinder(data, wrapper);
                data.writeInt(0);
                creator.transactOneway(data, 10);
            } catch (RemoteException e) {
                // Both transactions share this catch, so a failure in the first one skips the
                // second.
                Log.e("pn0", "Failed to retrieve renderer type or log initialization.", e);
            }

            int loadedRenderer = rendererType;
            // 1 is logged as LEGACY, 2 as LATEST, and anything else as null.
            Log.d("pn0", "loadedRenderer: ".concat(loadedRenderer != 1 ? loadedRenderer != 2 ? "null" : "LATEST" : "LEGACY"));
        }
        return 0;
    }

    /**
     * The intercepted continuation is cached on first use, so later calls return the same wrapper.
     * Without a dispatcher in the context, the continuation itself is cached. Other continuation
     * types are returned as they are.
     */
    public static PlanetSink wrapWithDispatcher(PlanetSink continuation) {
        InterceptableContinuation impl;
        if (continuation instanceof InterceptableContinuation) {
            impl = (InterceptableContinuation) continuation;
        } else {
            impl = null;
        }
        if (impl != null) {
            // A non-null cached value is returned at once, without reading the context.
            continuation = impl.intercepted;
            if (continuation == null) {
                // The dispatcher is read from the continuation's context under InterceptorKey.KEY.
                CoroutineDispatcherBase dispatcher = (CoroutineDispatcherBase) impl.getContext().get(InterceptorKey.KEY);
                PlanetSink delegate;
                if (dispatcher != null) {
                    delegate = new DispatchedWrapper(dispatcher, impl);
                } else {
                    delegate = impl;
                }
                impl.intercepted = delegate;
                return delegate;
            }
        }
        return continuation;
    }

    /**
     * Starts the task through executeOperation, so a failure to attach completes the returned
     * future exceptionally.
     */
    public static CompleterFuture runBlockingWith(Transform context, Environment block) {
        // The task is the resolver passed to executeOperation, so its class is the future's
        // default tag.
        CoroutineStarterTask task = new CoroutineStarterTask(
                context,
                LaunchMode.DEFAULT,
                block,
                5
        );
        return executeOperation(task);
    }

    /**
     * Only for polymorphic descriptors, calling getClass() on decoder.configuration throws
     * NullPointerException when configuration is null. For other kinds this method does nothing.
     */
    public static final void ensureCacheLoaded(DecodingOptions decoder, ElementDescriptor descriptor) {
        if (ViewUtils.areEqual(descriptor.getKind(), StructureKinds.POLYMORPHIC)) {
            decoder.configuration.getClass();
        }
    }

    /**
     * The unchecked cast to T lets the compiler accept any Throwable, checked or not, without a
     * throws clause at the call site. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
