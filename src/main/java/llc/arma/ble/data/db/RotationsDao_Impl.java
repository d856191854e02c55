/*
 * Implements RotationsDao on a Room database. Two insertion adapters write wheel and rotation
 * rows, two shared delete statements remove rotation rows for a bleId, and two queries read a
 * wheel or a date-ordered rotation list back. Every method passes a Callable and the caller's
 * Continuation to CoroutinesRoom.execute, so the work runs off the calling coroutine, which then
 * resumes with Unit or the read result. Writes pass true and also open their own transaction.
 * Reads pass false and a cancellation signal. All fields are final, set once in the constructor
 * and shared by every call.
 */
package llc.arma.ble.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import llc.arma.ble.data.model.RotationEntity;
import llc.arma.ble.data.model.WheelEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RotationsDao_Impl implements RotationsDao {
  // Every adapter and statement is built on this database, and every write method begins and ends
  // its transaction here.
  private final RoomDatabase __db;

  // Binds bleId, null-safe, and radius. Because the query uses INSERT OR REPLACE, a row that
  // conflicts with an existing key replaces it instead of raising a constraint error.
  private final EntityInsertionAdapter<WheelEntity> __insertionAdapterOfWheelEntity;

  private final EntityInsertionAdapter<RotationEntity> __insertionAdapterOfRotationEntity;

  // Compiled once and reused. Callers must pair acquire with release so the next call can take the
  // same statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySerial;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySerialAndDateMoreThan;

  public RotationsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWheelEntity = new EntityInsertionAdapter<WheelEntity>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind indexes used in bind: 1 is bleId and 2 is radius.
        return "INSERT OR REPLACE INTO `wheel` (`bleId`,`radius`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WheelEntity value) {
        // A null bleId is bound explicitly as NULL rather than passed to bindString.
        if (value.getBleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBleId());
        }
        stmt.bindLong(2, value.getRadius());
      }
    };
    this.__insertionAdapterOfRotationEntity = new EntityInsertionAdapter<RotationEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `rotation` (`bleId`,`date`,`rotations`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RotationEntity value) {
        if (value.getBleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBleId());
        }
        // Both date and rotations are bound as longs, so the query reads them back with getLong.
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getRotations());
      }
    };
    this.__preparedStmtOfDeleteBySerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from rotation where bleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySerialAndDateMoreThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict. With date 1000, rows dated 1001 and later are deleted and a
        // row dated exactly 1000 is kept.
        final String _query = "delete from rotation where bleId = ? and date > ?";
        return _query;
      }
    };
  }

  @Override
  public Object save(final WheelEntity rotations, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The insert and setTransactionSuccessful are inside try. If the insert throws,
          // endTransaction runs without the success mark and the write is rolled back.
          __insertionAdapterOfWheelEntity.insert(rotations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object save(final List<RotationEntity> rotations,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction. If any element fails, none of the
          // list's rows are kept.
          __insertionAdapterOfRotationEntity.insert(rotations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteBySerial(final String serial, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the transaction opens. The outer finally returns it to the
        // shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySerial.acquire();
        int _argIndex = 1;
        // A null serial binds NULL. In SQL, "bleId = NULL" is never true, so no rows are deleted.
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBySerial.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteBySerialAndDateMoreThan(final String serial, final long date,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySerialAndDateMoreThan.acquire();
        int _argIndex = 1;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        // Index 2 is the date placeholder in "date > ?".
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBySerialAndDateMoreThan.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getWheelBySerial(final String serial, Continuation<? super WheelEntity> continuation) {
    final String _sql = "select * from wheel where bleId = ?";
    // Takes a pooled query with room for one argument. The finally block in call releases it after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    // The signal is handed to CoroutinesRoom.execute so the read can be tied to the coroutine's
    // cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WheelEntity>() {
      @Override
      public WheelEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if the selected columns lack bleId or radius, rather than reading a wrong
          // index.
          final int _cursorIndexOfBleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bleId");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final WheelEntity _result;
          // Only the first matching row is read. When nothing matches, the result is null, and
          // callers must handle a missing wheel.
          if(_cursor.moveToFirst()) {
            final String _tmpBleId;
            if (_cursor.isNull(_cursorIndexOfBleId)) {
              _tmpBleId = null;
            } else {
              _tmpBleId = _cursor.getString(_cursorIndexOfBleId);
            }
            final long _tmpRadius;
            _tmpRadius = _cursor.getLong(_cursorIndexOfRadius);
            _result = new WheelEntity(_tmpBleId,_tmpRadius);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBySerialSortedByDate(final String serial,
      Continuation<? super List<RotationEntity>> continuation) {
    final String _sql = "select * from rotation where bleId = ? order by date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RotationEntity>>() {
      @Override
      public List<RotationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bleId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfRotations = CursorUtil.getColumnIndexOrThrow(_cursor, "rotations");
          // The list is pre-sized to the row count. No match gives an empty list, never null.
          final List<RotationEntity> _result = new ArrayList<RotationEntity>(_cursor.getCount());
          // Rows are appended in the order the query returns them, which is ascending by date.
          while(_cursor.moveToNext()) {
            final RotationEntity _item;
            final String _tmpBleId;
            if (_cursor.isNull(_cursorIndexOfBleId)) {
              _tmpBleId = null;
            } else {
              _tmpBleId = _cursor.getString(_cursorIndexOfBleId);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRotations;
            _tmpRotations = _cursor.getLong(_cursorIndexOfRotations);
            _item = new RotationEntity(_tmpBleId,_tmpDate,_tmpRotations);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reports no type converters, since every column is bound and read as a string or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
