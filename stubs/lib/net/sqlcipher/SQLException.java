// Stand-in for SQLCipher's net.sqlcipher.SQLException: thrown when a database cannot be opened.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String message) {
        super(message);
    }
}
