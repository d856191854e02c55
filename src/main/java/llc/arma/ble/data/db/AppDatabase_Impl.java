/*
 * Implements AppDatabase on Room: it opens the SQLite file at schema version 2 with the tables
 * rotation, wheel and ble_name, checks the live schema against the expected layout on open, and
 * hands out DAO objects. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates tables, while getAutoMigrations supplies the step from version 1 to 2. The
 * invalidation tracker watches all three tables, so observing queries in the DAOs re-run after
 * writes. DAO instances are created lazily, once per database, and cached in volatile fields read
 * by any thread.
 */
package llc.arma.ble.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a thread that reads it outside the lock in getRotationsDao sees a fully built
  // instance.
  private volatile RotationsDao _rotationsDao;

  private volatile BleNameDao _bleNameDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 2 given to the delegate is the schema version recorded in the file; a file at
    // version 1 is brought up through the migration from getAutoMigrations before onValidateSchema
    // checks it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The composite primary key (bleId, date) allows one rotations count per device per date
        // value; the unique index covers the same two columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `rotation` (`bleId` TEXT NOT NULL, `date` INTEGER NOT NULL, `rotations` INTEGER NOT NULL, PRIMARY KEY(`bleId`, `date`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rotation_bleId_date` ON `rotation` (`bleId`, `date`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `wheel` (`bleId` TEXT NOT NULL, `radius` INTEGER NOT NULL, PRIMARY KEY(`bleId`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_wheel_bleId` ON `wheel` (`bleId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ble_name` (`serial` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`serial`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ble_name_serial` ON `ble_name` (`serial`)");
        // The identity string written here must equal the first hash passed to RoomOpenHelper
        // below, because Room compares the stored value with it on open to catch a schema that
        // changed without a version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3b621577b39b412a9fc502ff480020d')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the three app tables and leaves room_master_table in place; registered
        // callbacks are told about the destructive migration only after the drops.
        db.execSQL("DROP TABLE IF EXISTS `rotation`");
        db.execSQL("DROP TABLE IF EXISTS `wheel`");
        db.execSQL("DROP TABLE IF EXISTS `ble_name`");
        // mCallbacks is null when no callbacks were registered, hence the null guard here and in
        // onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection before initializing the invalidation tracker, so the tracker
        // setup uses this handle; user callbacks run last and see a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears any full-text-search sync triggers before migration steps run; no FTS tables are
        // declared in this schema, and onPostMigrate does nothing afterwards.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected rotation layout: position 1 and 2 mark bleId and date as the first and second
        // parts of the primary key, 0 marks a non-key column, and true means NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsRotation = new HashMap<String, TableInfo.Column>(3);
        _columnsRotation.put("bleId", new TableInfo.Column("bleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRotation.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRotation.put("rotations", new TableInfo.Column("rotations", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRotation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRotation = new HashSet<TableInfo.Index>(1);
        _indicesRotation.add(new TableInfo.Index("index_rotation_bleId_date", true, Arrays.asList("bleId", "date"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoRotation = new TableInfo("rotation", _columnsRotation, _foreignKeysRotation, _indicesRotation);
        // Reads the actual table from the file; any difference in columns, types, keys or indices
        // fails validation with both layouts in the message, and Room then refuses to open the
        // database.
        final TableInfo _existingRotation = TableInfo.read(db, "rotation");
        if (!_infoRotation.equals(_existingRotation)) {
          return new RoomOpenHelper.ValidationResult(false, "rotation(llc.arma.ble.data.model.RotationEntity).\n"
                  + " Expected:\n" + _infoRotation + "\n"
                  + " Found:\n" + _existingRotation);
        }
        // Same check for wheel, keyed by bleId alone; tables are checked in sequence and the first
        // mismatch is returned, so later tables are not compared.
        final HashMap<String, TableInfo.Column> _columnsWheel = new HashMap<String, TableInfo.Column>(2);
        _columnsWheel.put("bleId", new TableInfo.Column("bleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWheel.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWheel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWheel = new HashSet<TableInfo.Index>(1);
        _indicesWheel.add(new TableInfo.Index("index_wheel_bleId", true, Arrays.asList("bleId"), Arrays.asList("ASC")));
        final TableInfo _infoWheel = new TableInfo("wheel", _columnsWheel, _foreignKeysWheel, _indicesWheel);
        final TableInfo _existingWheel = TableInfo.read(db, "wheel");
        if (!_infoWheel.equals(_existingWheel)) {
          return new RoomOpenHelper.ValidationResult(false, "wheel(llc.arma.ble.data.model.WheelEntity).\n"
                  + " Expected:\n" + _infoWheel + "\n"
                  + " Found:\n" + _existingWheel);
        }
        // The expected ble_name layout has to match what AppDatabase_AutoMigration_1_2_Impl
        // creates, or a migrated version 1 file fails this check.
        final HashMap<String, TableInfo.Column> _columnsBleName = new HashMap<String, TableInfo.Column>(2);
        _columnsBleName.put("serial", new TableInfo.Column("serial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleName.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBleName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBleName = new HashSet<TableInfo.Index>(1);
        _indicesBleName.add(new TableInfo.Index("index_ble_name_serial", true, Arrays.asList("serial"), Arrays.asList("ASC")));
        final TableInfo _infoBleName = new TableInfo("ble_name", _columnsBleName, _foreignKeysBleName, _indicesBleName);
        final TableInfo _existingBleName = TableInfo.read(db, "ble_name");
        if (!_infoBleName.equals(_existingBleName)) {
          return new RoomOpenHelper.ValidationResult(false, "ble_name(llc.arma.ble.data.model.BleNameEntity).\n"
                  + " Expected:\n" + _infoBleName + "\n"
                  + " Found:\n" + _existingBleName);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d3b621577b39b412a9fc502ff480020d", "73974af0ffd503f85726b342d9a8c8c6");
    // The file name and the SQLite helper factory come from config; the callback built above is
    // what creates, migrates and validates the file when the helper first opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty and the tracker watches
    // only the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "rotation","wheel","ble_name");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because this rewrites every table.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction: either all three tables are emptied, or a failure rolls
      // back all of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `rotation`");
      _db.execSQL("DELETE FROM `wheel`");
      _db.execSQL("DELETE FROM `ble_name`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM shrink the file; VACUUM
      // cannot run inside a transaction, so it is skipped while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it needs; BleNameDao_Impl reports an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RotationsDao.class, RotationsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BleNameDao.class, BleNameDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No automatic migration needs a spec, so this set is empty and the map passed to
    // getAutoMigrations goes unread.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // The only automatic step, taking version 1 to 2; any later schema version needs its own entry
    // here and a matching delegate version.
    _autoMigrations.add(new AppDatabase_AutoMigration_1_2_Impl());
    return _autoMigrations;
  }

  @Override
  public RotationsDao getRotationsDao() {
    // Double-checked locking: the unlocked read skips the monitor once the DAO exists, and the
    // second null check under the lock stops two racing threads from each building one.
    if (_rotationsDao != null) {
      return _rotationsDao;
    } else {
      synchronized(this) {
        if(_rotationsDao == null) {
          _rotationsDao = new RotationsDao_Impl(this);
        }
        return _rotationsDao;
      }
    }
  }

  @Override
  public BleNameDao getBleNamesDao() {
    // Same lazy pattern as getRotationsDao, locking on this database object.
    if (_bleNameDao != null) {
      return _bleNameDao;
    } else {
      synchronized(this) {
        if(_bleNameDao == null) {
          _bleNameDao = new BleNameDao_Impl(this);
        }
        return _bleNameDao;
      }
    }
  }
}
