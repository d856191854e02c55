/*
 * Implements BleNameDao on Room. save writes a list of serial-to-name rows in one transaction and
 * replaces any row that has the same serial. getAllFlow exposes every row as a Kotlin Flow that
 * queries again whenever ble_name changes. Both methods share the RoomDatabase passed to the
 * constructor, and the insertion adapter prepares its statement from that database.
 */
package llc.arma.ble.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import llc.arma.ble.data.model.BleNameEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BleNameDao_Impl implements BleNameDao {
  private final RoomDatabase __db;

  // Reusable insert helper that binds one BleNameEntity per execution of the prepared statement.
  private final EntityInsertionAdapter<BleNameEntity> __insertionAdapterOfBleNameEntity;

  public BleNameDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleNameEntity = new EntityInsertionAdapter<BleNameEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a duplicate serial overwrite the stored name instead of failing on the
        // primary key.
        return "INSERT OR REPLACE INTO `ble_name` (`serial`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BleNameEntity entity) {
        // Positions 1 and 2 follow the column list in the query; a null field is bound as SQL
        // NULL, even though the table declares both columns NOT NULL.
        if (entity.getSerial() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSerial());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
      }
    };
  }

  @Override
  public Object save(final List<BleNameEntity> names,
      final Continuation<? super Unit> $completion) {
    // true selects Room's transaction dispatcher for the work, and $completion resumes the calling
    // coroutine with Unit once call() returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // All rows go in under one transaction: an exception from any insert skips
        // setTransactionSuccessful, so endTransaction rolls back the whole list; an empty list
        // commits with no change.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBleNameEntity.insert(names);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<BleNameEntity>> getAllFlow() {
    final String _sql = "select * from ble_name";
    // Zero bind arguments; this one statement is acquired per flow and reused by every re-query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs the reads outside a transaction; each invalidation of ble_name makes the flow
    // call call() again and emit a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ble_name"}, new Callable<List<BleNameEntity>>() {
      @Override
      @NonNull
      public List<BleNameEntity> call() throws Exception {
        // false skips copying the cursor into memory first; the cursor is closed in finally even
        // if reading fails.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up columns by name instead of assuming their order, so select * keeps working if
          // the columns are reordered; a missing column throws.
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<BleNameEntity> _result = new ArrayList<BleNameEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BleNameEntity _item;
            final String _item_serial;
            // Each field is read with its own null check and passed to the entity as null when the
            // stored value is NULL.
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _item_serial = null;
            } else {
              _item_serial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _item_name;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item_name = null;
            } else {
              _item_name = _cursor.getString(_cursorIndexOfName);
            }
            _item = new BleNameEntity(_item_serial,_item_name);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object only when the Callable is garbage-collected, because the
        // flow may reuse the statement for any number of re-queries until then.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since both columns map directly to String.
    return Collections.emptyList();
  }
}
