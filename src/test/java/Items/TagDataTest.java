/*
 * Checks that a filled TagData survives conversion to bytes and back, and what each layout keeps.
 * Version 16 bytes come straight from toBytes. Older versions are imitated by cutting those bytes
 * to a shorter size and appending a CRC32 of the kept prefix. Reading them must give shortened
 * strings, or null for fields that layout lacks, without a CRC error.
 */
package Items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import org.junit.Test;

public class TagDataTest {

    /**
     * Serial number, department and remarks are longer than the older layouts hold, so the
     * truncation shows in the older-version test.
     */
    static TagData sample(int version) {
        TagData t = new TagData();
        t.setVersion(version);
        t.setTagId(4711);
        t.setStatus(2);
        t.setReasonCode(3);
        t.setSerialNumber("SER-0123456789-ABCDEFGHIJ-XYZ");
        t.setProductName("Szelki bezpieczenstwa");
        t.setOwner("Alfa Sp. z o.o.");
        t.setDepartment("Dzial utrzymania ruchu i transportu");
        t.setFirstName("Jan");
        t.setLastName("Nowak");
        t.setRemarks("klamra wymieniona");
        t.productionDate.setMonthYear(3, 2020);
        t.issueDate.setDayMonthYear(14, 4, 2021);
        t.inspectionDate.setMonthYear(5, 2027);
        return t;
    }

    /** The layout an older app wrote: the fields up to size, then their CRC. */
    static byte[] olderLayout(TagData t, int size) {
        // The CRC covers only the first size bytes, which are the bytes that are kept.
        CRC32 crc = new CRC32();
        crc.update(t.toBytes(), 0, size);
        // The array holds size bytes plus an 8-byte long for the CRC value; 209 gives 217 bytes.
        return ByteBuffer.allocate(size + 8).put(t.toBytes(), 0, size).putLong(crc.getValue()).array();
    }

    static void assertCommon(TagData read) {
        assertEquals(4711, read.getTagId());
        assertEquals(2, read.getStatus());
        assertEquals(3, read.getReasonCode());
        assertEquals("Szelki bezpieczenstwa", read.getProductName());
        assertEquals("Alfa Sp. z o.o.", read.getOwner());
        assertEquals("Jan Nowak", read.getFullName());
        assertEquals("03/2020", read.getProductionDate());
        assertEquals("14/04/2021", read.getIssueDate());
        assertEquals("05/2027", read.getInspectionDate());
        // A CRC that matches the kept bytes must not be reported as an error.
        assertFalse(read.hasCrcError());
    }

    @Test
    public void version16KeepsExtensionsAndRemarks() {
        TagData read = new TagData(sample(16).toBytes());
        assertCommon(read);
        assertEquals("SER-0123456789-ABCDEFGHIJ-XYZ", read.getSerialNumber());
        assertEquals("Dzial utrzymania ruchu i transportu", read.getDepartment());
        assertEquals("klamra wymieniona", read.getRemarks());
    }

    @Test
    public void olderVersionsReadTheirShorterLayouts() {
        TagData v10 = new TagData(olderLayout(sample(10), 209));
        assertCommon(v10);
        // From the 209-byte version 10 layout, the serial number and department come back cut to
        // 20 characters.
        assertEquals("SER-0123456789-ABCDE", v10.getSerialNumber());
        assertEquals("Dzial utrzymania ruc", v10.getDepartment());
        assertNull(v10.getRemarks());

        TagData v5 = new TagData(olderLayout(sample(5), 189));
        assertCommon(v5);
        // With 189 bytes and version 5, the department reads as null, while the serial number
        // still keeps 20 characters.
        assertNull(v5.getDepartment());
        assertEquals("SER-0123456789-ABCDE", v5.getSerialNumber());
    }
}
