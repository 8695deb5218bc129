// Stand-in for the host class net.minecraft.client.resources.FileResourcePack, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// A pack read from a zip or jar file that holds assets/<namespace>/...
public class FileResourcePack extends AbstractResourcePack {
    private ZipFile zip;

    public FileResourcePack(File file) {
        super(file);
    }

    private ZipFile zip() throws IOException {
        if (this.zip == null) this.zip = new ZipFile(this.field_110597_b);
        return this.zip;
    }

    @Override
    protected InputStream getInputStreamByName(String name) throws IOException {
        ZipEntry entry = this.zip().getEntry(name);
        if (entry == null) throw new FileNotFoundException(name);
        return this.zip().getInputStream(entry);
    }

    @Override
    protected boolean hasResourceName(String name) {
        try {
            return this.zip().getEntry(name) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public Set<String> func_110587_b() {
        Set<String> domains = new HashSet<String>();
        try {
            Enumeration<? extends ZipEntry> entries = this.zip().entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("assets/")) continue;
                String[] parts = name.split("/");
                // Any namespace is added, unlike the host, which skips names that are not all
                // lower case.
                if (parts.length >= 3) domains.add(parts[1]);
            }
        } catch (IOException e) {
            return domains;
        }
        return domains;
    }
}
