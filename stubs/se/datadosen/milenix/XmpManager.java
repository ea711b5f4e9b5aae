// Stand-in of the MileNix host: an image's XMP, kept with xmpcore in a sidecar "<image file name>.xmp".
package se.datadosen.milenix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import com.adobe.internal.xmp.XMPConst;
import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.adobe.internal.xmp.options.PropertyOptions;
import com.adobe.internal.xmp.properties.XMPProperty;

public class XmpManager {

    private static final String NS_MILENIX = "http://ns.milenix.net/xmp/1.0/";
    private final File sidecar;
    private final XMPMeta meta;

    static {
        try {
            XMPMetaFactory.getSchemaRegistry().registerNamespace(NS_MILENIX, "milenix");
        } catch (XMPException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public XmpManager(File image) {
        sidecar = new File(image.getPath() + ".xmp");
        try {
            if (sidecar.exists()) {
                try (InputStream in = new FileInputStream(sidecar)) {
                    meta = XMPMetaFactory.parse(in);
                }
            } else {
                meta = XMPMetaFactory.create();
            }
        } catch (IOException | XMPException ex) {
            throw new IllegalStateException("Can't read " + sidecar, ex);
        }
    }

    public String getCreator() throws XMPException {
        XMPProperty p = meta.getArrayItem(XMPConst.NS_DC, "creator", 1);
        return p == null ? null : p.getValue();
    }

    public void setCreator(String creator) throws XMPException {
        meta.deleteProperty(XMPConst.NS_DC, "creator");
        if (!creator.isEmpty()) {
            meta.appendArrayItem(XMPConst.NS_DC, "creator", new PropertyOptions().setArrayOrdered(true), creator, null);
        }
    }

    /** The keywords, joined by ", ". */
    public String getKeywords() throws XMPException {
        return String.join(", ", getKeywordSet());
    }

    /** Sets the keywords from a comma separated list. */
    public void setKeywords(String keywords) throws XMPException {
        meta.deleteProperty(XMPConst.NS_DC, "subject");
        for (String keyword : keywords.split(",")) {
            if (!keyword.isBlank()) {
                meta.appendArrayItem(XMPConst.NS_DC, "subject", new PropertyOptions().setArray(true), keyword.trim(), null);
            }
        }
    }

    public Set<String> getKeywordSet() throws XMPException {
        Set<String> keywords = new LinkedHashSet<>();
        for (int i = 1; i <= meta.countArrayItems(XMPConst.NS_DC, "subject"); i++) {
            keywords.add(meta.getArrayItem(XMPConst.NS_DC, "subject", i).getValue());
        }
        return keywords;
    }

    public String getRights() throws XMPException {
        XMPProperty p = meta.getLocalizedText(XMPConst.NS_DC, "rights", null, XMPConst.X_DEFAULT);
        return p == null ? null : p.getValue();
    }

    public void setRights(String rights) throws XMPException {
        meta.deleteProperty(XMPConst.NS_DC, "rights");
        if (!rights.isEmpty()) {
            meta.setLocalizedText(XMPConst.NS_DC, "rights", null, XMPConst.X_DEFAULT, rights);
        }
    }

    public String getRightsURL() throws XMPException {
        return meta.getPropertyString(XMPConst.NS_XMP_RIGHTS, "WebStatement");
    }

    public void setRightsURL(String url) throws XMPException {
        set(XMPConst.NS_XMP_RIGHTS, "WebStatement", url);
    }

    public String getMileNixProperty(String name) throws XMPException {
        return meta.getPropertyString(NS_MILENIX, name);
    }

    public void setMileNixProperty(String name, String value) throws XMPException {
        set(NS_MILENIX, name, value);
    }

    private void set(String ns, String name, String value) throws XMPException {
        if (value.isEmpty()) {
            meta.deleteProperty(ns, name);
        } else {
            meta.setProperty(ns, name, value);
        }
    }

    public void save() throws IOException {
        try (OutputStream out = new FileOutputStream(sidecar)) {
            XMPMetaFactory.serialize(meta, out);
        } catch (XMPException ex) {
            throw new IOException(ex);
        }
    }
}
