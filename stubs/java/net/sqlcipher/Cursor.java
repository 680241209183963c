// Stand-in for SQLCipher (net.sqlcipher): the cursor type its queries return; here any android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
