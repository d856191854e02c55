/*
 * Moves the database from schema version 1 to 2 by adding the ble_name table, keyed by serial, and
 * a unique index on that column; existing tables are left as they are.
 */
package llc.arma.ble.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// @formatter:off
/**
 * Migration class for {@link llc.arma.ble.data.db.AppDatabase}.
 */
final class AppDatabase_AutoMigration_1_2_Impl extends Migration {
  public AppDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // IF NOT EXISTS lets this step run without error when the table or index is already present.
    db.execSQL("CREATE TABLE IF NOT EXISTS `ble_name` (`serial` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`serial`))");
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ble_name_serial` ON `ble_name` (`serial`)");
  }
}
