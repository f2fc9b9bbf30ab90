/*
 * Maps plain classes onto SQLite tables by reflection, through one shared helper. Every public
 * call goes through open(), which creates a class's table the first time the process touches that
 * class. columns() defines the fields used by table creation, insertion and reading alike. findAll
 * fills entities field by field from rows, insert binds field values as arguments, and every
 * failure is rethrown as DbException.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.selritia.jxhd.client.yeb.exception.DbException;
import com.selritia.jxhd.client.yeb.util.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Local database of entity rows. An entity class is a table named after the class, with one column
 * per non-static field (String as TEXT; int, long, boolean and Date (milliseconds) as INTEGER). A
 * field named id is the auto-increment key.
 */
public class DbUtils extends SQLiteOpenHelper {
	/**
	 * Created lazily on the application context, so one helper and its database serve the whole
	 * app.
	 */
	private static DbUtils instance;
	/**
	 * Classes whose table has been ensured in this process. The set is rebuilt on each start, so
	 * CREATE TABLE IF NOT EXISTS runs once per class per process.
	 */
	private final HashSet<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(Context context) {
		// The database stays at version 1 and onCreate and onUpgrade do nothing, so the schema
		// comes only from open(). Tables are only ever created, never altered.
		super(context, "jxhd.db", null, 1);
	}

	public static synchronized DbUtils getInstance() {
		if (instance == null)
			instance = new DbUtils(ApplicationUtils.getAppInstance());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created on the first use of each entity class.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public <T> List<T> findAll(Class<T> type, WhereBuilder where) throws DbException {
		return findAll(type, where, "");
	}

	/** tail is appended to the query as it is, e.g. " ORDER BY addTime DESC ". */
	public <T> List<T> findAll(Class<T> type, WhereBuilder where, String tail) throws DbException {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// The table is named by the class's simple name. The where clause and tail go into the
			// SQL text as given; only where's args are bound.
			Cursor cursor = open(type).rawQuery("SELECT * FROM " + type.getSimpleName() + clause(where) + tail,
					where == null ? null : where.getArgs());
			try {
				while (cursor.moveToNext()) {
					// The entity class needs an accessible no-argument constructor.
					T entity = type.newInstance();
					for (Field f : columns(type)) {
						int i = cursor.getColumnIndex(f.getName());
						// NULL columns are skipped, leaving those fields as the constructor set
						// them.
						if (!cursor.isNull(i))
							f.set(entity, read(cursor, i, f.getType()));
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public <T> List<T> findAllOrderBy(Class<T> type, WhereBuilder where, String column, boolean desc)
			throws DbException {
		return findAll(type, where, " ORDER BY " + column + (desc ? " DESC" : ""));
	}

	public <T> T findFirst(Class<T> type, WhereBuilder where, String column, boolean desc) throws DbException {
		List<T> list = findAll(type, where, " ORDER BY " + column + (desc ? " DESC" : "") + " LIMIT 1");
		// LIMIT 1 builds at most one entity, and the result is null when no row matches.
		return list.isEmpty() ? null : list.get(0);
	}

	/** Deletes the rows matching where, or all rows when where is null. */
	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			// open(type) runs first, so deleting from a class never used before finds an empty
			// table rather than a missing one.
			open(type).delete(type.getSimpleName(), where == null ? null : where.getClause(),
					where == null ? null : where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Inserts the entity; an id of 0 gets a new one. */
	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** Inserts the entity and stores the new row id in its id field. */
	public void saveBindingId(Object entity) throws DbException {
		long rowId = insert(entity);
		try {
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			// setInt also widens into a long id field, but the row id is cut to int first.
			id.setInt(entity, (int) rowId);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private long insert(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			StringBuilder names = new StringBuilder(), marks = new StringBuilder();
			ArrayList<Object> args = new ArrayList<Object>();
			for (Field f : columns(type)) {
				Object v = f.get(entity);
				// An id of 0 is left out so that AUTOINCREMENT assigns one, while any other id is
				// inserted as given. The cast means id must be numeric.
				if (f.getName().equals("id") && ((Number) v).longValue() == 0)
					continue;
				names.append(names.length() == 0 ? "" : ",").append(f.getName());
				marks.append(marks.length() == 0 ? "?" : ",?");
				// Dates are stored as epoch milliseconds to match read(). bindObjectToProgram
				// binds booleans as 1 or 0.
				args.add(v instanceof Date ? ((Date) v).getTime() : v);
			}
			SQLiteStatement statement = open(type).compileStatement(
					"INSERT INTO " + type.getSimpleName() + " (" + names + ") VALUES (" + marks + ")");
			try {
				for (int i = 0; i < args.size(); i++)
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
				// Returns the new row id, or -1 if the insert did not happen.
				return statement.executeInsert();
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * synchronized so that only the first caller for a class gets true from tables.add and runs
	 * the create.
	 */
	private synchronized SQLiteDatabase open(Class<?> type) {
		SQLiteDatabase db = getWritableDatabase();
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
			for (Field f : columns(type)) {
				// id becomes the key whatever its Java type. Every field that is not a String,
				// including boolean and Date, is stored as INTEGER.
				sql.append(f.getName()).append(f.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: f.getType() == String.class ? " TEXT" : " INTEGER").append(',');
			}
			// Turns the trailing comma into the closing parenthesis. For example, fields id and
			// name give "CREATE TABLE IF NOT EXISTS T (id INTEGER PRIMARY KEY AUTOINCREMENT,name
			// TEXT)".
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
		return db;
	}

	private static ArrayList<Field> columns(Class<?> type) {
		ArrayList<Field> fields = new ArrayList<Field>();
		// getDeclaredFields leaves out inherited fields and returns them in no set order. Columns
		// are always addressed by name, so order does not matter.
		for (Field f : type.getDeclaredFields()) {
			// Static fields are left out, and so are synthetic ones such as an inner class's
			// reference to its outer instance.
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String clause(WhereBuilder where) {
		return where == null || where.getClause().length() == 0 ? "" : " WHERE " + where.getClause();
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class)
			return cursor.getString(i);
		if (type == int.class)
			return cursor.getInt(i);
		if (type == long.class)
			return cursor.getLong(i);
		if (type == boolean.class)
			return cursor.getInt(i) != 0;
		// Any field type not matched above is read as a Date from milliseconds.
		return new Date(cursor.getLong(i));
	}
}
