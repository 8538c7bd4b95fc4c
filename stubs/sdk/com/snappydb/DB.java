// Stand-in for SnappyDB 0.5's DB: a real key-value store, one file per key in its directory (the file
// name is the key's UTF-8 bytes in hex, so names sort as keys do), values written with Kryo as
// SnappyDB writes them. Keys are found by prefix in sorted order, as in LevelDB.
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike SnappyDB's DB, there are no typed methods such as getString or putInt here; every value
 * goes through Kryo by put and getObject.
 */
public class DB {

    private final File dir;
    private final Kryo kryo;
    private boolean open;

    DB(File dir, ClassLoader classLoader) throws SnappydbException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Could not open the database at " + dir);
        }
        this.dir = dir;
        kryo = new Kryo();
        kryo.setClassLoader(classLoader);
        // classes without a no-argument constructor (e.g. android.net.Uri's) are still read back
        Kryo.DefaultInstantiatorStrategy strategy = new Kryo.DefaultInstantiatorStrategy();
        strategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
        kryo.setInstantiatorStrategy(strategy);
        open = true;
    }

    public Kryo getKryoInstance() {
        return kryo;
    }

    public synchronized boolean isOpen() throws SnappydbException {
        return open;
    }

    /**
     * Only clears the flag: nothing is held open, so the files stay as written, and any later put,
     * getObject, getObjectArray, exists, del or findKeys throws until SnappyDB.with opens a new
     * DB.
     */
    public synchronized void close() throws SnappydbException {
        open = false;
    }

    public synchronized void put(String key, Object value) throws SnappydbException {
        write(key, value);
    }

    public synchronized void put(String key, Object[] value) throws SnappydbException {
        write(key, value);
    }

    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        return read(key, className);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T[] getObjectArray(String key, Class<T> className) throws SnappydbException {
        return (T[]) read(key, Array.newInstance(className, 0).getClass());
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        return file(key).isFile();
    }

    public synchronized void del(String key) throws SnappydbException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Could not delete " + key);
        }
    }

    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        checkOpen();
        String[] names = dir.list();
        if (names == null) {
            throw new SnappydbException("Could not list the database at " + dir);
        }
        Arrays.sort(names);
        List<String> keys = new ArrayList<>();
        for (String name : names) {
            String key = decode(name);
            if (key != null && key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    private void write(String key, Object value) throws SnappydbException {
        File file = file(key);
        File temp = new File(dir, file.getName() + ".tmp");
        try (Output output = new Output(new FileOutputStream(temp))) {
            kryo.writeObject(output, value);
        } catch (IOException | KryoException e) {
            temp.delete();
            throw new SnappydbException("Could not put " + key + ": " + e.getMessage(), e);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new SnappydbException("Could not put " + key);
        }
    }

    private <T> T read(String key, Class<T> className) throws SnappydbException {
        File file = file(key);
        if (!file.isFile()) {
            throw new SnappydbException("Failed to get a value for key " + key + ": NotFound");
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return kryo.readObject(input, className);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("Could not get " + key + ": " + e.getMessage(), e);
        }
    }

    private File file(String key) throws SnappydbException {
        checkOpen();
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b & 0xff));
        }
        return new File(dir, name.toString());
    }

    /** The key a file name stands for; null for names that are no key (e.g. a left-over ".tmp"). */
    private static String decode(String name) {
        if (name.length() % 2 != 0 || !name.matches("[0-9a-f]*")) {
            return null;
        }
        byte[] bytes = new byte[name.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(name.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed");
        }
    }
}
