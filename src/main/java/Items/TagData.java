/*
 * Holds one equipment tag record and converts it between a fixed 427-byte binary layout, server
 * JSON and an Android Parcel. parseFromBytes reads a version-dependent subset of that layout and
 * sets hasCrcError from the stored checksum. toBytes always writes the full layout with a fresh
 * checksum. The no-argument constructor creates every MyDate, and setters and parsers then change
 * those objects in place. Display getters turn blank values into "--", buildInfoList builds the
 * screen rows, and the static comparators sort records by date or test several fields for
 * equality.
 */
package Items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.AppUtils;
import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;
import text.ByteMerger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most setters pass text through cleanText, so NUL padding from the binary fields never reaches
 * the getters.
 */
public class TagData implements Parcelable {
    /**
     * Placeholder returned by the *OrDash getters and getFullName when there is nothing to show.
     */
    public final String emptyText = "--";

    /**
     * Each constant's code equals its declaration position, and getStatusText relies on this
     * because it indexes values() by the raw status int.
     */
    public enum TagState {
        SPRAWNY(0),
        KASACJA(1),
        USZKODZONY(2);

        public final int code;

        public int getCode() {
            return code;
        }

        private TagState(int code) {
            this.code = code;

        }

        /**
         * Returns a new array on each call, in the same order as values().
         */
        public static TagState[] allValues() {
            return new TagState[]{
                    SPRAWNY,
                    KASACJA,
                    USZKODZONY
            };
        }
    }

    /**
     * Each code equals the constant's position, because getReasonText indexes values() by
     * reasonCode; NONE (0) maps to an empty string in reasonText.
     */
    public enum ReasonCode {
        NONE(0),
        USZKODZENIE(1),
        ZADZIALANIE(2),
        PRZEKROCZENIE(3),
        IDENTYFIKACJA(4),
        INNE(5);

        public final int code;

        public int getCode() {
            return code;
        }

        private ReasonCode(int code) {
            this.code = code;

        }

        public static ReasonCode[] allValues() {
            return new ReasonCode[]{
                    NONE,
                    USZKODZENIE,
                    ZADZIALANIE,
                    PRZEKROCZENIE,
                    IDENTYFIKACJA,
                    INNE
            };
        }
    }

    /**
     * Set only by the Exception constructor; hasLoadError reports whether it is non-null.
     */
    public Exception loadError;
    /**
     * Read from the first two bytes of a binary record. It decides which optional fields
     * parseFromBytes reads and how many bytes the CRC check covers.
     */
    public int version;
    public int tagId;
    public String serialNumber;
    public String productName;
    public String owner;
    public String department;
    public String firstName;
    /**
     * Filled only from the JSON "ImieSrv" key and from a Parcel; the binary layout has no slot for
     * it.
     */
    public String firstNameServer;
    public String lastName;
    public String lastNameServer;
    public MyDate productionDate;
    public MyDate issueDate;
    public MyDate inspectionDate;
    /**
     * Like activationServerDate, it comes only from JSON or a Parcel and is never read from or
     * written to tag bytes.
     */
    public MyDate inspectionServerDate;
    public MyDate activationDate;
    public MyDate activationServerDate;
    public MyDate createDate;
    public boolean isActive;
    /**
     * True when the checksum stored in the parsed bytes does not match the one computed over the
     * record.
     */
    public boolean hasCrcError;
    /**
     * Null when the text given to setUpdateFlag does not name a SyncAction constant.
     */
    public SyncAction updateFlag;
    public boolean isOverridden;
    public boolean isUpdated;
    /**
     * Holds a ReasonCode code; a value outside 0 to 5 makes getReasonText throw
     * ArrayIndexOutOfBoundsException.
     */
    public int reasonCode;
    /**
     * Holds a TagState code; isStatusOk compares it with SPRAWNY's code 0.
     */
    public int status;
    public int groupId;
    public long lastChangeTime;
    public MyDate serviceDate;
    public boolean inspectable;
    public boolean certified;
    public String remarks;
    /**
     * A certificate slot counts as present only when its id is above zero (hasCertId1 to
     * hasCertId5). Name and type sit in the slots with the same number.
     */
    public int certId1;
    public int certId2;
    public int certId3;
    public int certId4;
    public int certId5;
    public String certName1;
    public String certName2;
    public String certName3;
    public String certName4;
    public String certName5;
    /**
     * setCertType1 to setCertType5 store ERR instead of null for names they cannot parse.
     */
    public DocumentType certType1;
    public DocumentType certType2;
    public DocumentType certType3;
    public DocumentType certType4;
    public DocumentType certType5;
    public MyDate ownershipDate;

    /**
     * Every MyDate is created up front because the string setters, parseFromBytes and the JSON
     * constructor change these objects in place rather than replacing them.
     */
    public TagData() {
        productionDate = new MyDate();
        issueDate = new MyDate();
        inspectionDate = new MyDate();
        inspectionServerDate = new MyDate();
        activationDate = new MyDate();
        activationServerDate = new MyDate();
        createDate = new MyDate();
        serviceDate = new MyDate();
        ownershipDate = new MyDate();
    }

    /**
     * Starts from empty dates and then decodes the bytes; a null array leaves the defaults in
     * place.
     */
    public TagData(byte[] newData) {
        this();
        this.parseFromBytes(newData);
    }

    /**
     * Skips this(), so every MyDate field stays null here. Only the load-error accessors are meant
     * for a record built this way.
     */
    public TagData(Exception e) {
        loadError = e;
    }

    // Cuts the text at the first NUL character.
    public final String cleanText(String text) {
        // The binary fields are zero-padded, so decoding "AB" in a 20-byte field gives "AB"
        // followed by eighteen NULs, and this returns "AB".
        return AppUtils.substringBefore(text, '\00');
    }

    /**
     * Called by the JSON constructor; the cleaning matches the other text setters, though the
     * value never comes from tag bytes.
     */
    public void setFirstNameServer(String firstNameServer) {
        this.firstNameServer = cleanText(firstNameServer);
    }

    public void setLastNameServer(String lastNameServer) {
        this.lastNameServer = cleanText(lastNameServer);
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = cleanText(serialNumber);
    }

    public void setProductName(String productName) {
        this.productName = cleanText(productName);
    }

    public void setOwner(String owner) {
        this.owner = cleanText(owner);
    }

    public void setDepartment(String department) {
        this.department = cleanText(department);
    }

    public void setFirstName(String firstName) {
        this.firstName = cleanText(firstName);
    }

    public void setLastName(String lastName) {
        this.lastName = cleanText(lastName);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Uses the month-year format because the binary layout stores only a month byte and a
     * year-offset byte for this date.
     */
    public void setProductionDate(String productionDate) {
        this.productionDate.parseDate(productionDate, MyDate.monthYearFormat);
    }

    /**
     * Uses the full date format because the issue date is the only binary date that also has a day
     * byte.
     */
    public void setIssueDate(String issueDate) {
        this.issueDate.parseDate(issueDate, MyDate.dateFormat);
    }

    public void setInspectionDate(String inspectionDate) {
        this.inspectionDate.parseDate(inspectionDate, MyDate.monthYearFormat);
    }

    /**
     * Parsed with second precision; in binary form this date is an 8-byte millisecond count.
     */
    public void setActivationDate(String activationDate) {
        this.activationDate.parseDate(activationDate, MyDate.dateTimeSecFormat);
    }

    /**
     * Changes the existing serviceDate object rather than swapping the reference, so the field
     * never becomes the caller's instance.
     */
    public void copyServiceDate(MyDate toCopy) {
        serviceDate.copyFrom(toCopy);
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate.parseDate(serviceDate, MyDate.dateTimeSecFormat);
    }

    public void setCreateDate(String createDate) {
        this.createDate.parseDate(createDate, MyDate.dateTimeSecFormat);
    }

    public void setOwnershipDate(String ownershipDate) {
        this.ownershipDate.parseDate(ownershipDate, MyDate.dateTimeSecFormat);
    }

    public Boolean isInspectable() {
        return inspectable;
    }

    public Boolean isCertified() {
        return certified;
    }

    /**
     * A value made only of whitespace counts as empty, and a non-empty value comes back trimmed: "
     * A1 " gives "A1", "   " gives "--".
     */
    public String getFirstNameServerOrDash() {
        if (firstNameServer == null || firstNameServer.trim().isEmpty()) return emptyText;
        return firstNameServer.trim();
    }

    public String getLastNameServerOrDash() {
        if (lastNameServer == null || lastNameServer.trim().isEmpty()) return emptyText;
        return lastNameServer.trim();
    }

    public String getSerialNumberOrDash() {
        if (serialNumber == null || serialNumber.trim().isEmpty()) return emptyText;
        return serialNumber.trim();
    }

    public String getProductNameOrDash() {
        if (productName == null || productName.trim().isEmpty()) return emptyText;
        return productName.trim();
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerOrDash() {
        if (owner == null || owner.trim().isEmpty()) return emptyText;
        return owner.trim();
    }

    /**
     * catalogNumber has no slot in the binary layout; it is set only through setCatalogNumber, for
     * example from JSON "NrKatalog".
     */
    public String getCatalogNumberOrDash() {
        if (catalogNumber == null || catalogNumber.trim().isEmpty()) return emptyText;
        return catalogNumber.trim();
    }

    public String getDepartment() {
        return department;
    }

    public String getDepartmentOrDash() {
        if (department == null || department.trim().isEmpty()) return emptyText;
        return department.trim();
    }

    /**
     * The first name is added with a trailing space only when it is non-blank, and the last name
     * is appended as is. The result is then trimmed: first "A" and last null give "A", both blank
     * give "--".
     */
    public String getFullName() {
        String result = "";
        if (firstName != null && firstName.trim().length() > 0) {
            result += firstName + " ";
        }
        if (lastName != null) {
            result += lastName;
        }
        result = result.trim();
        if (result.length() == 0) {
            return emptyText;
        } else {
            return result.trim();
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameOrDash() {
        if (firstName == null || firstName.trim().isEmpty()) return emptyText;
        return firstName.trim();
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameOrDash() {
        if (lastName == null || lastName.trim().isEmpty()) return emptyText;
        return lastName.trim();
    }

    /**
     * Formats even an unset date, unlike getProductionDateOrDash, which checks getDate() for null
     * first.
     */
    public String getProductionDate() {
        return productionDate.getMonthYearString();
    }

    /**
     * Each date *OrDash getter treats a null getDate() as unset and uses the same format as its
     * matching setter.
     */
    public String getProductionDateOrDash() {
        return productionDate.getDate() == null ? emptyText : productionDate.getMonthYearString();
    }

    public long getProductionMillis() {
        return productionDate.getMillis();
    }

    public String getIssueDate() {
        return issueDate.getDateString();
    }

    public String getIssueDateOrDash() {
        return issueDate.getDate() == null ? emptyText : issueDate.getDateString();
    }

    public long getIssueMillis() {
        return issueDate.getMillis();
    }

    public long getOwnershipMillis() {
        return ownershipDate.getMillis();
    }


    /**
     * TagComparator compares this month-year text, so two inspection dates in the same month count
     * as equal there.
     */
    public String getInspectionDate() {
        return inspectionDate.getMonthYearString();
    }


    public long getInspectionMillis() {
        return inspectionDate.getMillis();
    }

    public String getServiceDate() {
        return serviceDate.getDateTimeSecString();
    }

    public String getInspectionServerDateOrDash() {
        return inspectionServerDate.getDate() == null ? emptyText : inspectionServerDate.getMonthYearString();
    }

    public String getInspectionDateOrDash() {
        return inspectionDate.getDate() == null ? emptyText : inspectionDate.getMonthYearString();
    }

    public String getActivationDateOrDash() {
        return activationDate.getDate() == null ? emptyText : activationDate.getDateTimeSecString();
    }

    public String getActivationServerDateOrDash() {
        return activationServerDate.getDate() == null ? emptyText : activationServerDate.getDateTimeSecString();
    }

    public String getCreateDateOrDash() {
        return createDate.getDate() == null ? emptyText : createDate.getDateTimeSecString();
    }

    public String getCreateDate() {
        return createDate.getDateTimeSecString();
    }


    public String getOwnershipDate() {
        return ownershipDate.getDateTimeSecString();
    }

    public String getActivationDate() {
        return activationDate.getDateTimeSecString();
    }

    public long getActivationMillis() {
        return activationDate.getMillis();
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }


    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }


    public String getRemarks() {
        return remarks;
    }

    public String getRemarksOrDash() {
        if (remarks == null || remarks.trim().isEmpty()) return emptyText;
        return remarks.trim();
    }

    public Boolean isOverridden() {
        return isOverridden;
    }

    /**
     * pendingUpdate, verified and catalogNumber are declared near the end of the class.
     */
    public Boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public boolean isVerified() {
        return verified;
    }

    public Boolean isActive() {
        return isActive;
    }

    public Boolean isUpdated() {
        return isUpdated;
    }


    /**
     * Six NUL characters; toBytes encodes them into the 6-byte pad field right after the version.
     */
    public String getBlankPad() {
        return new String(new char[6]);
    }

    public SyncAction getUpdateFlag() {
        return updateFlag;
    }

    /**
     * Returns "" for a null flag so writeToParcel always writes a string. setUpdateFlag turns ""
     * back into null when the Parcel is read.
     */
    public String getUpdateFlagName() {
        if (updateFlag == null) return "";
        return updateFlag.name();
    }

    public int getTagId() {
        return tagId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCatalogNumber() {
        return catalogNumber;
    }


    /**
     * buildInfoList adds a certificate row only when the matching hasCertId check is true.
     */
    public Boolean hasCertId1() {
        return certId1 > 0;
    }

    public Boolean hasCertId2() {
        return certId2 > 0;
    }

    public Boolean hasCertId3() {
        return certId3 > 0;
    }

    public Boolean hasCertId4() {
        return certId4 > 0;
    }

    public Boolean hasCertId5() {
        return certId5 > 0;
    }

    public int getCertId1() {
        return certId1;
    }

    public int getCertId2() {
        return certId2;
    }

    public int getCertId3() {
        return certId3;
    }

    public int getCertId4() {
        return certId4;
    }

    public int getCertId5() {
        return certId5;
    }

    public String getCertName1() {
        return certName1;
    }

    public String getCertName2() {
        return certName2;
    }

    public String getCertName3() {
        return certName3;
    }

    public String getCertName4() {
        return certName4;
    }

    public String getCertName5() {
        return certName5;
    }

    public String getProductName() {
        return productName;
    }

    public DocumentType getCertType1() {
        return certType1;
    }

    /**
     * Returns null rather than a name when no type is set.
     */
    public String getCertType1Name() {
        return certType1 == null ? null : certType1.name();
    }

    public DocumentType getCertType2() {
        return certType2;
    }

    public String getCertType2Name() {
        return certType2 == null ? null : certType2.name();
    }

    public DocumentType getCertType3() {
        return certType3;
    }

    public String getCertType3Name() {
        return certType3 == null ? null : certType3.name();
    }

    public DocumentType getCertType4() {
        return certType4;
    }

    public String getCertType4Name() {
        return certType4 == null ? null : certType4.name();
    }

    public DocumentType getCertType5() {
        return certType5;
    }

    public String getCertType5Name() {
        return certType5 == null ? null : certType5.name();
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setHasCrcError(Boolean crcError) {
        this.hasCrcError = crcError;
    }

    /**
     * Enum.valueOf throws for null and for unknown names; both land in the catch, so a bad or
     * empty string gives null.
     */
    public void setUpdateFlag(String updateFlag) {
        try {
            this.updateFlag = TagData.SyncAction.valueOf(updateFlag);
        } catch (Exception e) {
            this.updateFlag = null;
        }
    }

    public void setIsVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setIsOverridden(Boolean isOverridden) {
        this.isOverridden = isOverridden;
    }

    public void setIsUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public void setIsPendingUpdate(Boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    /**
     * The byte is sign-extended, so stored bytes 0 to 127 keep their value while 0xFF becomes -1.
     */
    public void setReasonCodeByte(byte reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCatalogNumber(String catalogNumber) {
        // Unlike the other text setters, null is turned into an empty string here before cleaning.
        this.catalogNumber = catalogNumber == null ? "" : this.cleanText(catalogNumber);
    }

    public void setCertId1(int newValue) {
        this.certId1 = newValue;
    }

    public void setCertId2(int newValue) {
        this.certId2 = newValue;
    }

    public void setCertId3(int newValue) {
        this.certId3 = newValue;
    }

    public void setCertId4(int newValue) {
        this.certId4 = newValue;
    }

    public void setCertId5(int newValue) {
        this.certId5 = newValue;
    }

    public void setCertName1(String newValue) {
        this.certName1 = newValue;
    }

    public void setCertName2(String newValue) {
        this.certName2 = newValue;
    }

    public void setCertName3(String newValue) {
        this.certName3 = newValue;
    }

    public void setCertName4(String newValue) {
        this.certName4 = newValue;
    }

    public void setCertName5(String newValue) {
        this.certName5 = newValue;
    }

    /**
     * Any null or unknown name becomes ERR, which toPreviewKind later treats like PDF.
     */
    public void setCertType1(String newValue) {
        try {
            this.certType1 = DocumentType.valueOf(newValue);
        } catch (Exception e) {
            this.certType1 = DocumentType.ERR;
        }
    }

    public void setCertType2(String newValue) {
        try {
            this.certType2 = DocumentType.valueOf(newValue);
        } catch (Exception e) {
            this.certType2 = DocumentType.ERR;
        }
    }

    public void setCertType3(String newValue) {
        try {
            this.certType3 = DocumentType.valueOf(newValue);
        } catch (Exception e) {
            this.certType3 = DocumentType.ERR;
        }
    }

    public void setCertType4(String newValue) {
        try {
            this.certType4 = DocumentType.valueOf(newValue);
        } catch (Exception e) {
            this.certType4 = DocumentType.ERR;
        }
    }

    public void setCertType5(String newValue) {
        try {
            this.certType5 = DocumentType.valueOf(newValue);
        } catch (Exception e) {
            this.certType5 = DocumentType.ERR;
        }
    }

    /**
     * Persisted by name through JSON "FlagUpd" and the Parcel, so renaming a constant breaks
     * reading of stored values.
     */
    public enum SyncAction {
        TAG_UPDATE,
        TAG_INSERT,
        TAG_DELETE;

        public static SyncAction[] allValues() {
            return new SyncAction[]{
                    TAG_UPDATE,
                    TAG_INSERT,
                    TAG_DELETE
            };
        }
    }

    /**
     * The single constant carries code 1, which getCode returns.
     */
    public enum GroupType {
        GR_BHP(1);

        public final int code;

        public int getCode() {
            return code;
        }

        private GroupType(int code) {
            this.code = code;

        }

        public static GroupType[] allValues() {
            return new GroupType[]{
                    GR_BHP
            };
        }
    }

    public void setTagId(int newValue) {
        this.tagId = newValue;
    }

    public void setGroupId(int newValue) {
        this.groupId = newValue;
    }

    public void setIsInspectable(Boolean newValue) {
        this.inspectable = newValue;
    }

    public void setIsCertified(Boolean newValue) {
        this.certified = newValue;
    }

    public boolean hasCrcError() {
        return hasCrcError;
    }

    public Boolean hasLoadError() {
        return loadError != null;
    }

    /**
     * Requires loadError to be set, meaning the record came from the Exception constructor.
     */
    public String getLoadErrorMessage() {
        return loadError.getLocalizedMessage();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public enum DateStatus {
        DATE_OK,
        DATE_BAD,
        DATE_EMPTY;

        public static DateStatus[] allValues() {
            return new DateStatus[]{
                    DATE_OK,
                    DATE_BAD,
                    DATE_EMPTY
            };
        }
    }

    /**
     * Only the year and month of inspectionDate are compared with the current date; the day is
     * ignored. If the inspection month is March of this year, it is DATE_OK in March and DATE_BAD
     * from April. Any later year is OK and any earlier year is BAD.
     */
    public DateStatus getDateStatus() {
        if (inspectionDate.getDate() == null) return DateStatus.DATE_EMPTY;
        MyDate now = new MyDate();
        if (inspectionDate.getYear() < now.getYear()) return DateStatus.DATE_BAD;
        if (inspectionDate.getYear() > now.getYear()) return DateStatus.DATE_OK;
        if (inspectionDate.getMonthNumber() < now.getMonthNumber()) return DateStatus.DATE_BAD;
        return DateStatus.DATE_OK;
    }

    /**
     * The constructor drops its int argument. Only the constant names carry meaning, because the
     * Parcel and JSON paths use name() and valueOf().
     */
    public enum DocumentType {
        ERR(0),
        PDF(1),
        IMG(2);

        DocumentType(int code) {
        }

        public static DocumentType[] allValues() {
            return new DocumentType[]{
                    ERR,
                    PDF,
                    IMG
            };
        }
    }

    public boolean isStatusOk() {
        return status == TagData.TagState.SPRAWNY.getCode();
    }

    public int getStatus() {
        return status;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * Only IMG maps to an image preview; PDF, ERR and null all map to PDF.
     */
    public static InfoItem.Kind toPreviewKind(DocumentType docType) {
        if (docType == DocumentType.IMG) {
            return InfoItem.Kind.IMG;
        } else {
            return InfoItem.Kind.PDF;
        }
    }

    /**
     * Rows follow a fixed order. The reason row appears only when the status is not OK, and the
     * next-inspection row only when it is OK. Each present certificate adds a row labelled with
     * the header plus its name, with the id as its value and a preview kind from its type. Remarks
     * go in without a dash fallback, so the value may be null.
     */
    public ArrayList buildInfoList(Context context) {
        ArrayList<InfoItem> data = new ArrayList<>();
        // Built once and reused as the prefix of every certificate row label.
        String certHeader = context.getString(R.string.str_pdf_certyfikat) + " - ";
        data.add(new InfoItem(context.getString(R.string.str_stan), getStatusText(context)));
        if (!isStatusOk()) {
            data.add(new InfoItem(context.getString(R.string.str_powod_kas_napr), getReasonText(context)));
        }
        data.add(new InfoItem(context.getString(R.string.str_nazwa_prod), getProductNameOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_nr_seryjny), getSerialNumberOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_nr_katalog), getCatalogNumberOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_data_prod), getProductionDateOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_data_wyd_uz), getIssueDateOrDash()));
        if (isStatusOk()) {
            data.add(new InfoItem(context.getString(R.string.str_data_nast_przeg), getInspectionDateOrDash()));
        }
        if (hasCertId1()) data.add(new InfoItem(certHeader + getCertName1(), Integer.toString(getCertId1()), toPreviewKind(getCertType1())));
        if (hasCertId2()) data.add(new InfoItem(certHeader + getCertName2(), Integer.toString(getCertId2()), toPreviewKind(getCertType2())));
        if (hasCertId3()) data.add(new InfoItem(certHeader + getCertName3(), Integer.toString(getCertId3()), toPreviewKind(getCertType3())));
        if (hasCertId4()) data.add(new InfoItem(certHeader + getCertName4(), Integer.toString(getCertId4()), toPreviewKind(getCertType4())));
        if (hasCertId5()) data.add(new InfoItem(certHeader + getCertName5(), Integer.toString(getCertId5()), toPreviewKind(getCertType5())));
        data.add(new InfoItem(context.getString(R.string.str_dzial), getDepartmentOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_uzytkownik), getFullName()));
        data.add(new InfoItem(context.getString(R.string.str_wlasciciel), getOwnerOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_data_create), getCreateDateOrDash()));
        data.add(new InfoItem(context.getString(R.string.str_uwagi), getRemarks()));
        return data;
    }

    /**
     * The int status indexes TagState.values() directly, so it must be 0, 1 or 2; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getStatusText(Context context) {
        return stateText(TagState.values()[status], context);
    }

    public String getReasonText(Context context) {
        return reasonText(ReasonCode.values()[reasonCode], context);
    }

    /**
     * NONE has no case and falls to the default, which returns an empty string.
     */
    public static String reasonText(TagData.ReasonCode reasonCode, Context context) {
        switch (reasonCode) {
            case USZKODZENIE:
                return context.getString(R.string.str_powod_uszkodzenie);
            case ZADZIALANIE:
                return context.getString(R.string.str_powod_zadzialanie);
            case PRZEKROCZENIE:
                return context.getString(R.string.str_powod_przekroczenie);
            case IDENTYFIKACJA:
                return context.getString(R.string.str_powod_identyfikacja);
            case INNE:
                return context.getString(R.string.str_powod_inne);
            default:
                return "";
        }
    }

    public static String stateText(TagData.TagState state, Context context) {
        switch (state) {
            case SPRAWNY:
                return context.getString(R.string.str_sprawny);
            case KASACJA:
                return context.getString(R.string.str_kasacja);
            case USZKODZONY:
                return context.getString(R.string.str_uszkodzony);
            default:
                return "";
        }
    }

    /**
     * Android uses this to rebuild records from a Parcel via the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<TagData> CREATOR = new Creator<TagData>() {
        @Override
        public TagData createFromParcel(Parcel in) {
            return new TagData(in);
        }

        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later read gets the wrong data.
     */
    public TagData(Parcel in) {
        version = in.readInt();
        tagId = in.readInt();
        serialNumber = in.readString();
        productName = in.readString();
        owner = in.readString();
        department = in.readString();
        firstName = in.readString();
        firstNameServer = in.readString();
        lastName = in.readString();
        lastNameServer = in.readString();
        productionDate = in.readParcelable(MyDate.class.getClassLoader());
        issueDate = in.readParcelable(MyDate.class.getClassLoader());
        inspectionDate = in.readParcelable(MyDate.class.getClassLoader());
        inspectionServerDate = in.readParcelable(MyDate.class.getClassLoader());
        activationDate = in.readParcelable(MyDate.class.getClassLoader());
        activationServerDate = in.readParcelable(MyDate.class.getClassLoader());
        createDate = in.readParcelable(MyDate.class.getClassLoader());
        // Booleans travel as single bytes, and only 1 reads back as true.
        isActive = in.readByte() == 1;
        hasCrcError = in.readByte() == 1;
        // Goes through setUpdateFlag so the "" written for a null flag reads back as null instead
        // of throwing.
        setUpdateFlag(in.readString());
        isOverridden = in.readByte() == 1;
        isUpdated = in.readByte() == 1;
        reasonCode = in.readInt();
        status = in.readInt();
        groupId = in.readInt();
        lastChangeTime = in.readLong();
        serviceDate = in.readParcelable(MyDate.class.getClassLoader());
        inspectable = in.readByte() == 1;
        certified = in.readByte() == 1;
        remarks = in.readString();
        certId1 = in.readInt();
        certId2 = in.readInt();
        certId3 = in.readInt();
        certId4 = in.readInt();
        certId5 = in.readInt();
        certName1 = in.readString();
        certName2 = in.readString();
        certName3 = in.readString();
        certName4 = in.readString();
        certName5 = in.readString();
        // valueOf does not fail here because writeToParcel writes ERR for any null type.
        certType1 = DocumentType.valueOf(in.readString());
        certType2 = DocumentType.valueOf(in.readString());
        certType3 = DocumentType.valueOf(in.readString());
        certType4 = DocumentType.valueOf(in.readString());
        certType5 = DocumentType.valueOf(in.readString());
        ownershipDate = in.readParcelable(MyDate.class.getClassLoader());
    }


    /**
     * Returns 0 because the record writes no file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(tagId);
        dest.writeString(serialNumber);
        dest.writeString(productName);
        dest.writeString(owner);
        dest.writeString(department);
        dest.writeString(firstName);
        dest.writeString(firstNameServer);
        dest.writeString(lastName);
        dest.writeString(lastNameServer);
        dest.writeParcelable(productionDate, flags);
        dest.writeParcelable(issueDate, flags);
        dest.writeParcelable(inspectionDate, flags);
        dest.writeParcelable(inspectionServerDate, flags);
        dest.writeParcelable(activationDate, flags);
        dest.writeParcelable(activationServerDate, flags);
        dest.writeParcelable(createDate, flags);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (hasCrcError ? 1 : 0));
        // A null flag is written as "", which the reader maps back to null.
        dest.writeString(getUpdateFlagName());
        dest.writeByte((byte) (isOverridden ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeInt(reasonCode);
        dest.writeInt(status);
        dest.writeInt(groupId);
        dest.writeLong(lastChangeTime);
        dest.writeParcelable(serviceDate, flags);
        dest.writeByte((byte) (inspectable ? 1 : 0));
        dest.writeByte((byte) (certified ? 1 : 0));
        dest.writeString(remarks);
        dest.writeInt(certId1);
        dest.writeInt(certId2);
        dest.writeInt(certId3);
        dest.writeInt(certId4);
        dest.writeInt(certId5);
        dest.writeString(certName1);
        dest.writeString(certName2);
        dest.writeString(certName3);
        dest.writeString(certName4);
        dest.writeString(certName5);
        // Null types are written as ERR so the reader's valueOf always gets a real constant name.
        dest.writeString((certType1 == null ? DocumentType.ERR : certType1).name());
        dest.writeString((certType2 == null ? DocumentType.ERR : certType2).name());
        dest.writeString((certType3 == null ? DocumentType.ERR : certType3).name());
        dest.writeString((certType4 == null ? DocumentType.ERR : certType4).name());
        dest.writeString((certType5 == null ? DocumentType.ERR : certType5).name());
        dest.writeParcelable(ownershipDate, flags);
    }

    /**
     * Each comparator calls a compare method that passes o2 first. This reverses MyDate's own
     * order, so sorting puts the later dates first.
     */
    public static final Comparator byProductionDate = (Comparator<TagData>) (o1, o2) -> compareProductionDate(o1, o2);
    public static final Comparator byIssueDate = (Comparator<TagData>) (o1, o2) -> compareIssueDate(o1, o2);
    public static final Comparator byInspectionDate = (Comparator<TagData>) (o1, o2) -> compareInspectionDate(o1, o2);
    public static final Comparator byActivationDate = (Comparator<TagData>) (o1, o2) -> compareActivationDate(o1, o2);
    public static final Comparator byCreateDate = (Comparator<TagData>) (o1, o2) -> compareCreateDate(o1, o2);

    public static int compareProductionDate(TagData o1, TagData o2) {
        return o2.productionDate.compareTo(o1.productionDate);
    }

    public static int compareIssueDate(TagData o1, TagData o2) {
        return o2.issueDate.compareTo(o1.issueDate);
    }

    public static int compareInspectionDate(TagData o1, TagData o2) {
        return o2.inspectionDate.compareTo(o1.inspectionDate);
    }

    public static int compareActivationDate(TagData o1, TagData o2) {
        return o2.activationDate.compareTo(o1.activationDate);
    }

    public static int compareCreateDate(TagData o1, TagData o2) {
        return o2.createDate.compareTo(o1.createDate);
    }

    /**
     * The 427-byte version-16 layout is: version 2, pad 6, reason 1, status 1, tag id 4, seven
     * one-byte date parts, activation 8, serial 20, product 50, owner 50, first name 20, last name
     * 20, department 20, department extension 30, serial extension 30, remarks 150, CRC 8.
     * Versions below 16 stop after department, and versions below 6 stop after last name, with the
     * CRC right after the last field.
     */
    public void parseFromBytes(byte[] newData) {
        if (newData == null) return;

        final int dataSizeV16 = 427;
        // Input shorter than 427 bytes leaves the tail zero; input longer than 427 makes put throw
        // BufferOverflowException.
        ByteBuffer data = ByteBuffer.allocate(dataSizeV16).put(newData);

        // Each field buffer's backing array is filled straight from data while its own position
        // stays 0, so the later getShort, getInt and getLong calls read it from its first byte,
        // big-endian.
        ByteBuffer versionField = ByteBuffer.allocate(2);
        ByteBuffer padField = ByteBuffer.allocate(6);
        ByteBuffer reasonField = ByteBuffer.allocate(1);
        ByteBuffer statusField = ByteBuffer.allocate(1);
        ByteBuffer tagField = ByteBuffer.allocate(4);
        ByteBuffer prodMField = ByteBuffer.allocate(1);
        ByteBuffer prodYField = ByteBuffer.allocate(1);
        ByteBuffer pwDField = ByteBuffer.allocate(1);
        ByteBuffer pwMField = ByteBuffer.allocate(1);
        ByteBuffer pwYField = ByteBuffer.allocate(1);
        ByteBuffer nptField = ByteBuffer.allocate(1);
        ByteBuffer nptYField = ByteBuffer.allocate(1);
        ByteBuffer activationField = ByteBuffer.allocate(8);
        ByteBuffer serialField = ByteBuffer.allocate(20);
        ByteBuffer productField = ByteBuffer.allocate(50);
        ByteBuffer ownerField = ByteBuffer.allocate(50);
        ByteBuffer nameField = ByteBuffer.allocate(20);
        ByteBuffer lastNameField = ByteBuffer.allocate(20);
        ByteBuffer departmentField = ByteBuffer.allocate(20);
        ByteBuffer departmentExField = ByteBuffer.allocate(30);
        ByteBuffer serialExField = ByteBuffer.allocate(30);
        ByteBuffer remarksField = ByteBuffer.allocate(150);
        ByteBuffer crcField = ByteBuffer.allocate(8);

        ((Buffer) data).position(0);
        // The position is reset just before this because put left it at the end of the copied
        // input.
        data.get(versionField.array());
        // Big-endian signed short, so bytes 00 10 give version 16.
        setVersion(versionField.getShort());

        data.get(padField.array());
        data.get(reasonField.array());
        data.get(statusField.array());
        data.get(tagField.array());
        data.get(prodMField.array());
        data.get(prodYField.array());
        data.get(pwDField.array());
        data.get(pwMField.array());
        data.get(pwYField.array());
        data.get(nptField.array());
        data.get(nptYField.array());
        data.get(activationField.array());
        data.get(serialField.array());
        data.get(productField.array());
        data.get(ownerField.array());
        data.get(nameField.array());
        data.get(lastNameField.array());

        // These gates must match the length checks below. Version 5 reads no department, version 6
        // to 15 read the 20-byte department, and 16 and above also read both 30-byte extensions
        // and the remarks.
        if (getVersion() >= 6) {
            data.get(departmentField.array());
        }
        if (getVersion() >= 16) {
            data.get(departmentExField.array());
            data.get(serialExField.array());
            data.get(remarksField.array());
        }
        // The CRC is read wherever the sequence ended: at byte 189 for versions below 6, 209 for
        // versions 6 to 15, and 419 from version 16 on.
        data.get(crcField.array());

        // The pad text is read only to keep the field order and is then discarded.
        ignore(new String(padField.array()));
        // Reason and status bytes are sign-extended into ints by their byte setters.
        setReasonCodeByte(reasonField.get());
        setStatusByte(statusField.get());
        setTagId(tagField.getInt());
        char monthProd = (char) prodMField.get();
        // Year bytes are masked to 0 to 255, so a stored 0xC8 gives 200 rather than -56 before
        // MyDate applies its year offset.
        char yearProd = (char) (prodYField.get() & 0xFF);
        char dayPw = (char) pwDField.get();
        char monthPw = (char) pwMField.get();
        char yearPw = (char) (pwYField.get() & 0xFF);
        char monthNpt = (char) nptField.get();
        char yearNpt = (char) (nptYField.get() & 0xFF);
        productionDate.setMonthYearFromOffset(monthProd, yearProd);
        issueDate.setDayMonthYearFromOffset(dayPw, monthPw, yearPw);
        inspectionDate.setMonthYearFromOffset(monthNpt, yearNpt);
        // The activation time is an 8-byte big-endian millisecond value.
        activationDate.setMillis(activationField.getLong());
        // These fixed-width fields are decoded with the platform default charset and cut at the
        // first NUL by the setters.
        setProductName(new String(productField.array()));
        setOwner(new String(ownerField.array()));
        setFirstName(new String(nameField.array()));
        setLastName(new String(lastNameField.array()));
        // Versions below 6 have a serial and no department; 6 to 15 take department and serial
        // from their 20-byte fields only.
        if (getVersion() < 6) {
            setSerialNumber(new String(serialField.array()));
        }
        if (getVersion() >= 6 && getVersion() < 16) {
            setDepartment(new String(departmentField.array()));
            setSerialNumber(new String(serialField.array()));
        }
        if (getVersion() >= 16) {
            // The 20-byte base and 30-byte extension are joined into up to 50 bytes and decoded as
            // UTF-8, so department and serial can be longer than in older versions.
            setDepartment(AppUtils.utf8String(ByteMerger.merge(departmentField.array(), departmentExField.array())));
            setSerialNumber(AppUtils.utf8String(ByteMerger.merge(serialField.array(), serialExField.array())));
            // setRemarks does not clean its input, so cleanText is applied here to drop the zero
            // padding.
            setRemarks(cleanText(new String(remarksField.array())));
        }

        // The checksum covers the record without its trailing 8-byte CRC; older versions have shorter records.
        long hashValue = crcField.getLong();
        int testSize = dataSizeV16;
        // A version below 6 takes both cuts, 427 - 20 - 210 = 197, and version 6 to 15 takes only
        // the second, 217. In each case the CRC covers everything except the last 8 bytes: 189,
        // 209 or 419.
        if (getVersion() < 6) {
            testSize -= 20;
        }
        if (getVersion() < 16) {
            testSize -= 210;
        }
        ((Buffer) data).position(0);
        // data was rewound first so the CRC runs from byte 0, and testSize - 8 keeps the stored
        // checksum out of its own calculation.
        boolean testResult = hashValue == AppUtils.crc32Buffer(data, testSize - 8);
        setHasCrcError(!testResult);
    }

    /**
     * Always produces the full 427-byte version-16 layout, whatever version the record reports,
     * with the CRC over the first 419 bytes.
     */
    public byte[] toBytes() {
        final int dataSizeV16 = 427;

        // The version is narrowed to a short to fit the 2-byte slot that parseFromBytes reads with
        // getShort.
        ByteBuffer versionField = ByteBuffer.allocate(2).putShort((short) getVersion());
        ByteBuffer padField = ByteBuffer.allocate(6).put(AppUtils.copyPrefix(getBlankPad().getBytes(), 6));
        ByteBuffer reasonField = ByteBuffer.allocate(1).put((byte) getReasonCode());
        ByteBuffer statusField = ByteBuffer.allocate(1).put((byte) getStatus());
        ByteBuffer tagField = ByteBuffer.allocate(4).putInt(getTagId());
        ByteBuffer prodMField = ByteBuffer.allocate(1).put(productionDate.getMonth());
        ByteBuffer prodYField = ByteBuffer.allocate(1).put(productionDate.getYearOffset());
        ByteBuffer pwDField = ByteBuffer.allocate(1).put(issueDate.getDay());
        ByteBuffer pwMField = ByteBuffer.allocate(1).put(issueDate.getMonth());
        ByteBuffer pwYField = ByteBuffer.allocate(1).put(issueDate.getYearOffset());
        ByteBuffer nptField = ByteBuffer.allocate(1).put(inspectionDate.getMonth());
        ByteBuffer nptYField = ByteBuffer.allocate(1).put(inspectionDate.getYearOffset());
        ByteBuffer activationField = ByteBuffer.allocate(8).putLong(activationDate.getMillis());
        // getBytes is called directly on serialNumber, productName, owner, firstName, lastName,
        // department and remarks, so all of them must be non-null; a record from JSON with an
        // empty catalog field still needs these set.
        ByteBuffer serialField = ByteBuffer.allocate(20).put(AppUtils.copyPrefix(serialNumber.getBytes(), 20));
        ByteBuffer productField = ByteBuffer.allocate(50).put(AppUtils.copyPrefix(productName.getBytes(), 50));
        ByteBuffer ownerField = ByteBuffer.allocate(50).put(AppUtils.copyPrefix(owner.getBytes(), 50));
        ByteBuffer nameField = ByteBuffer.allocate(20).put(AppUtils.copyPrefix(firstName.getBytes(), 20));
        ByteBuffer lastNameField = ByteBuffer.allocate(20).put(AppUtils.copyPrefix(lastName.getBytes(), 20));
        ByteBuffer departmentField = ByteBuffer.allocate(20).put(AppUtils.copyPrefix(department.getBytes(), 20));
        // The 30-byte extensions hold department and serial bytes past their first 20, which
        // parseFromBytes joins back together with ByteMerger.
        ByteBuffer departmentExField = ByteBuffer.allocate(30).put(AppUtils.copyRange(department.getBytes(), 20, 30));
        ByteBuffer serialExField = ByteBuffer.allocate(30).put(AppUtils.copyRange(serialNumber.getBytes(), 20, 30));
        ByteBuffer remarksField = ByteBuffer.allocate(150).put(AppUtils.copyPrefix(remarks.getBytes(), 150));
        ((Buffer) versionField).position(0);
        ((Buffer) padField).position(0);
        ((Buffer) reasonField).position(0);
        ((Buffer) statusField).position(0);
        ((Buffer) tagField).position(0);
        ((Buffer) prodMField).position(0);
        ((Buffer) prodYField).position(0);
        ((Buffer) pwDField).position(0);
        ((Buffer) pwMField).position(0);
        ((Buffer) pwYField).position(0);
        ((Buffer) nptField).position(0);
        ((Buffer) nptYField).position(0);
        ((Buffer) activationField).position(0);
        ((Buffer) serialField).position(0);
        ((Buffer) productField).position(0);
        ((Buffer) ownerField).position(0);
        ((Buffer) nameField).position(0);
        ((Buffer) lastNameField).position(0);
        ((Buffer) departmentField).position(0);
        ((Buffer) departmentExField).position(0);
        ((Buffer) serialExField).position(0);
        ((Buffer) remarksField).position(0);
        // Each field buffer was rewound to 0 first, because put(ByteBuffer) copies only the
        // remaining bytes. Without the rewinds nothing would be copied. The fields add up to 419
        // bytes, leaving data's position at the start of the CRC slot.
        ByteBuffer data = ByteBuffer.allocate(dataSizeV16).put(versionField).put(padField)
                .put(reasonField).put(statusField)
                .put(tagField).put(prodMField)
                .put(prodYField).put(pwDField).put(pwMField).put(pwYField).put(nptField)
                .put(nptYField).put(activationField).put(serialField).put(productField).put(ownerField)
                .put(nameField).put(lastNameField).put(departmentField).put(departmentExField)
                .put(serialExField).put(remarksField);

        // The checksum is stored as an 8-byte long in the last slot, matching the getLong
        // comparison in parseFromBytes.
        ByteBuffer crcField = ByteBuffer.allocate(8).putLong(AppUtils.crc32Buffer(data, dataSizeV16 - 8));
        ((Buffer) crcField).position(0);
        data.put(crcField);
        ((Buffer) data).position(0);
        // Returns the whole 427-byte backing array, including the CRC.
        return data.array();
    }

    /**
     * Dates are sent as millisecond values. On Android's org.json, putting a null string removes
     * the key, so null fields are missing from the output.
     */
    public JSONObject toJsonProduct() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TagId", getTagId());
        json.put("DateProd", getProductionMillis());
        json.put("DateWyd", getIssueMillis());
        json.put("DatePrzegMil", getInspectionMillis());
        json.put("DateAktMil", getActivationMillis());
        json.put("NrSeryjny", getSerialNumber());
        json.put("NazwaProd", getProductName());
        json.put("Imie", getFirstName());
        json.put("Nazwisko", getLastName());
        json.put("Dzial", getDepartment());
        json.put("Uwagi", getRemarks());
        return json;
    }

    /**
     * Sends only the tag id, activation and ownership times, and the user's names.
     */
    public JSONObject toJsonOwner() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TagId", getTagId());
        json.put("DateAktMil", getActivationMillis());
        json.put("DateNaWlasMil", getOwnershipMillis());
        json.put("Imie", getFirstName());
        json.put("Nazwisko", getLastName());
        return json;
    }

    /**
     * Booleans and the raw status and reason codes go out as they are stored, without text lookup.
     */
    public JSONObject toJsonFull() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TagId", getTagId());
        json.put("DatePrzegMil", getInspectionMillis());
        json.put("DateAktMil", getActivationMillis());
        json.put("CzyAkt", isActive());
        json.put("CzyCrcErr", hasCrcError());
        json.put("CzyNadp", isOverridden());
        json.put("CzyUpd", isUpdated());
        json.put("StanKasacji", getStatus());
        json.put("PowodKasacji", getReasonCode());
        json.put("Imie", getFirstName());
        json.put("Nazwisko", getLastName());
        json.put("Dzial", getDepartment());
        json.put("Uwagi", getRemarks());
        json.put("DateNaWlasMil", getOwnershipMillis());
        return json;
    }

    /**
     * Sign-extends the byte the same way setReasonCodeByte does.
     */
    public void setStatusByte(byte status) {
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * getInt, getString and getLong throw JSONException for any missing key, so every key read
     * here must be present. isActive is always false for records built this way. ownershipDate and
     * serviceDate keep the empty values set by this().
     */
    public TagData(JSONObject json) throws JSONException {
        this();
        setVersion(json.getInt("NrWersji"));
        setStatus(json.getInt("StanKasacji"));
        setReasonCode(json.getInt("PowodKasacji"));
        setTagId(json.getInt("TagId"));
        setSerialNumber(json.getString("NrSeryjny"));
        setCatalogNumber(json.getString("NrKatalog"));
        setProductName(json.getString("NazwaProd"));
        setOwner(json.getString("Wlasciciel"));
        setDepartment(json.getString("Dzial"));
        setFirstName(json.getString("Imie"));
        setFirstNameServer(json.getString("ImieSrv"));
        setLastName(json.getString("Nazwisko"));
        setLastNameServer(json.getString("NazwiskoSrv"));
        setIsActive(false);
        setUpdateFlag(json.getString("FlagUpd"));
        setGroupId(json.getInt("GrupaId"));
        setRemarks(json.getString("Uwagi"));
        setCertId1(json.getInt("CertId1"));
        setCertId2(json.getInt("CertId2"));
        setCertId3(json.getInt("CertId3"));
        setCertId4(json.getInt("CertId4"));
        setCertId5(json.getInt("CertId5"));
        setCertName1(json.getString("NazwaCert1"));
        setCertName2(json.getString("NazwaCert2"));
        setCertName3(json.getString("NazwaCert3"));
        setCertName4(json.getString("NazwaCert4"));
        setCertName5(json.getString("NazwaCert5"));
        setCertType1(json.getString("CertType1"));
        setCertType2(json.getString("CertType2"));
        setCertType3(json.getString("CertType3"));
        setCertType4(json.getString("CertType4"));
        setCertType5(json.getString("CertType5"));
        productionDate.setMillis(json.getLong("DateProdMil"));
        issueDate.setMillis(json.getLong("DateWydMil"));
        inspectionDate.setMillis(json.getLong("DatePrzegMil"));
        inspectionServerDate.setMillis(json.getLong("DatePrzegSrvMil"));
        activationDate.setMillis(json.getLong("DateAktMil"));
        activationServerDate.setMillis(json.getLong("DateAktSrvMil"));
        createDate.setMillis(json.getLong("DateCreateMil"));
    }

    /**
     * Does nothing; parseFromBytes passes the pad text here only to show that the field is read
     * and dropped.
     */
    public void ignore(String str) {
    }

    public boolean pendingUpdate;
    public boolean verified;
    public String catalogNumber;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    public int sequence;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }
    /**
     * compare returns only 0 or 1, so it tells whether records match on the checked fields but
     * gives no ordering.
     */
    public static class TagComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2){
            TagData t1 = (TagData) o1;
            TagData t2 = (TagData) o2;
            // Checks stop at the first field that differs according to AppUtils.equalsTrimmed. The
            // date checks use formatted strings, so production and inspection dates match to the
            // month and issue dates to the day.
            if(!AppUtils.equalsTrimmed(serialNumberOf(t2),serialNumberOf(t1)))return 1;
            if(!AppUtils.equalsTrimmed(productNameOf(t2),productNameOf(t1)))return 1;
            if(!AppUtils.equalsTrimmed(ownerOf(t2),ownerOf(t1)))return 1;
            if(!AppUtils.equalsTrimmed(departmentOf(t2),departmentOf(t1)))return 1;
            if(!AppUtils.equalsTrimmed(firstNameOf(t2),firstNameOf(t1)))return 1;
            if(!AppUtils.equalsTrimmed(lastNameOf(t2),lastNameOf(t1)))return 1;
            if(!AppUtils.equalsTrimmed(t2.getProductionDate(),t1.getProductionDate()))return 1;
            if(!AppUtils.equalsTrimmed(t2.getIssueDate(),t1.getIssueDate()))return 1;
            if(!AppUtils.equalsTrimmed(t2.getInspectionDate(),t1.getInspectionDate()))return 1;
            // Status and reason are compared as raw ints.
            if(statusOf(t2)!=statusOf(t1))return 1;
            if(reasonCodeOf(t2)!=reasonCodeOf(t1))return 1;
            return 0;
        }
    }
    /**
     * These accessors read the fields directly and, like the plain getters, return null when a
     * field is unset.
     */
    public static String serialNumberOf(TagData t){
        return t.serialNumber;
    }
    public static String productNameOf(TagData t){
        return t.productName;
    }
    public static String ownerOf(TagData t){
        return t.owner;
    }
    public static String departmentOf(TagData t){
        return t.department;
    }
    public static String firstNameOf(TagData t){
        return t.firstName;
    }
    public static String lastNameOf(TagData t){
        return t.lastName;
    }
    public static int statusOf(TagData t){
        return t.status;
    }
    public static int reasonCodeOf(TagData t){
        return t.reasonCode;
    }
}
