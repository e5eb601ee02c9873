// Stand-in for Minecraft's Resource: one file of a pack, opened as a stream.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String sourcePackId;
    private final IoSupplier opener;

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }

    public Resource(String sourcePackId, IoSupplier opener) {
        this.sourcePackId = sourcePackId;
        this.opener = opener;
    }

    public String sourcePackId() {
        return sourcePackId;
    }

    public InputStream open() throws IOException {
        return opener.get();
    }
}
