// Stand-in for the host class net.minecraft.client.resources.FolderResourcePack, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

// A pack read from a folder that holds assets/<namespace>/...
public class FolderResourcePack extends AbstractResourcePack {

    public FolderResourcePack(File folder) {
        super(folder);
    }

    @Override
    protected InputStream getInputStreamByName(String name) throws IOException {
        File file = new File(this.field_110597_b, name);
        if (!file.isFile()) throw new FileNotFoundException(name);
        return new FileInputStream(file);
    }

    @Override
    protected boolean hasResourceName(String name) {
        return new File(this.field_110597_b, name).isFile();
    }

    public Set<String> func_110587_b() {
        Set<String> domains = new HashSet<String>();
        File[] folders = new File(this.field_110597_b, "assets").listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // Any folder name is added, unlike the host, which skips names that are not all
                // lower case.
                if (folder.isDirectory()) domains.add(folder.getName());
            }
        }
        return domains;
    }
}
