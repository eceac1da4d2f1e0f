package app.resource;

import java.io.File;
import java.util.Objects;

import engine.Resource;

/**
 * Wraps a non-null File as an engine Resource. get returns the file, the resource class is the
 * file's runtime class, the size is always 1, and recycle does nothing.
 */
public class FileResource implements Resource {

    public final Object file;

    public FileResource(File file) {
        // A null argument fails here with NullPointerException, so get never returns null.
        this.file = Objects.requireNonNull(file, "Argument must not be null");
    }

    @Override public Class getResourceClass( ) {
        return file.getClass();
    }

    @Override public final Object get( ) {
        return file;
    }

    @Override public final int getSize( ) {
        return 1;
    }

    @Override public void recycle( ) {
        // Do nothing.
    }
}
