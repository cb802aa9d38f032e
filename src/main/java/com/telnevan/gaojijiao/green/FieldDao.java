/*
 * Implements greenDAO's abstract DAO hooks once for every table by reflection, so each concrete
 * DAO only declares TABLENAME and Properties. The constructor resolves each property to an entity
 * field stored by ordinal; bindValues and readEntity copy between those fields and statement
 * parameters or cursor columns in ordinal order, and the key methods use field 0. createTable
 * derives the schema from the same Properties.
 */
package com.telnevan.gaojijiao.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * Base of the DAOs: every Property of a DAO's Properties is the column of the entity field named
 * by it, and the property with ordinal 0 is the Long key.
 */
abstract class FieldDao<T> extends AbstractDao<T, Long> {
    private final Class<T> entityClass;
    /**
     * Indexed by property ordinal, so ordinals must run from 0 to properties.length - 1, and
     * fields[0] is the key.
     */
    private final Field[] fields;

    FieldDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        fields = new Field[config.properties.length];
        try {
            for (Property property : config.properties) {
                // getDeclaredField finds only fields declared on the entity class itself, not
                // inherited ones; an unmatched name throws DaoException.
                fields[property.ordinal] = entityClass.getDeclaredField(property.name);
                fields[property.ordinal].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
    }

    /**
     * For SchoolInfoDao with ifNotExists true this builds CREATE TABLE IF NOT EXISTS "SCHOOL_INFO"
     * ("_id" INTEGER PRIMARY KEY,"CNAME" TEXT,"ENAME" TEXT,"URL" TEXT,"USED" INTEGER NOT NULL);
     * only String maps to TEXT.
     */
    static void createTable(Database db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS \"" : "\"")
                .append(config.tablename).append("\" (");
        for (Property property : config.properties) {
            // Only the ordinal-0 column has no leading comma, so it must come first in
            // config.properties; primitive types add NOT NULL, boxed ones stay nullable.
            sql.append(property.ordinal == 0 ? "\"" : ",\"").append(property.columnName)
                    .append(property.type == String.class ? "\" TEXT" : "\" INTEGER")
                    .append(property.primaryKey ? " PRIMARY KEY" : property.type.isPrimitive() ? " NOT NULL" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    private Object get(T entity, int index) {
        try {
            return fields[index].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first leaves a null field's parameter unbound, which SQLite reads as NULL; for
        // a null key this lets SQLite assign the row id on insert.
        stmt.clearBindings();
        // Parameters are 1-based, so field i binds at i + 1; SchoolInfo's used field, ordinal 4,
        // binds at parameter 5 as 1 or 0.
        for (int i = 0; i < fields.length; i++) {
            Object value = get(entity, i);
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value != null) {
                // Any other non-null value must be a Number and goes in through longValue, which
                // drops a fractional part.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            // The entity needs an accessible no-argument constructor, otherwise this ends in
            // DaoException.
            T entity = entityClass.getDeclaredConstructor().newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                Class<?> type = fields[i].getType();
                int column = offset + i;
                if (cursor.isNull(column)) {
                    // A NULL column clears an object field but leaves a primitive field at its
                    // current value, since null can't be set into it.
                    if (!type.isPrimitive()) fields[i].set(entity, null);
                } else if (type == String.class) {
                    fields[i].set(entity, cursor.getString(column));
                } else if (type == boolean.class) {
                    fields[i].set(entity, cursor.getLong(column) != 0);
                } else if (type == int.class) {
                    fields[i].set(entity, cursor.getInt(column));
                } else {
                    // Every remaining field type is read with getLong, so such a field has to
                    // accept a Long, as long and Long fields do.
                    fields[i].set(entity, cursor.getLong(column));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            // Writes the new row id into field 0, which therefore must be a Long or long field.
            fields[0].set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        // Field 0 must hold a Long for this cast to succeed.
        return entity == null ? null : (Long) get(entity, 0);
    }

    @Override
    protected boolean hasKey(T entity) {
        // A null key field means the entity has no row yet; greenDAO's save inserts such an entity
        // and updates the others.
        return get(entity, 0) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
