/*
 * Holds a person name in the DICOM caret-and-equals form: up to three '='-separated groups
 * (alphabetic, ideographic, phonetic), each split by '^' into up to five components. The data is
 * kept twice, split in m_NameComponents and joined in m_InternalPersonName, plus a display string
 * built from the alphabetic group only. Each setter first length-checks the group it would produce
 * against m_LengthPN. Only on ERR_OK does it store the value, rebuild that group's joined text
 * through combineInternalName and combineGroup, and refresh the formatted name.
 * setInternalPersonName goes the other way, parsing a whole joined string back into components.
 */
package com.selletix.android.pu.Utils.Helper.Name;

import android.text.TextUtils;

import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.report.ReportPatientInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * this is a class that handles name components
 */

public class NameComponent {
    // Last Name^First Name^Middle^Name Prefix^Name Suffix
    // note name can be more than one word, for example for "Venerable Archbishop"
    private static final int m_LengthPN         = 66;	// maximum length of a single name group
    private static final int NIdxLastName       = 0; // Last Name
    private static final int NIdxFirstName      = 1; // First Name
    private static final int NIdxMiddleName     = 2; // Middle
    private static final int NIdxNamePrefix     = 3; // Name Prefix
    private static final int NIdxNameSuffix     = 4; // Name Suffix
    /**
     * Sizes the second dimension of m_NameComponents; when a group is parsed, any '^' pieces after
     * the fifth are ignored.
     */
    private static final int NIdxNameCount      = 5; // average name is separated into 5 parts
    private static final int GIdxAlphabetic     = 0; // alphabetic/ latin/ English characters
    private static final int GIdxIdeographic    = 1; // Ideographic/ non-latin characters: examples: ideograms for writing Chinese; Chinese, Japanese, and Korean (CJK) versions of ideograms; Cyrillic; Arabic; Indic; Thai
    private static final int GIdxPhonetic       = 2; // ~ phonetic transcription
    /**
     * Only the first three '='-separated groups are length-checked and parsed into components.
     */
    private static final int GIdxGroupCount     = 3; // group: alphabetic, ideographic, phonetic
    private static final char m_InternalNameSplitC    ='^';  // split like this when passing/ storing, DICOM style
    private static final String m_InternalNameSplitS = "^";  // split like this when passing/ storing, DICOM style
    private static final char m_InternalGroupSplitC    ='=';  // split before alphabetic:ideographic:phonetic
    private static final char m_FormattedNameSpace    =' ';  // separates prefix and suffix from the rest of the formatted name
    private static final char m_FormattedNameComma    =',';
    /**
     * Status codes returned by the setters and setInternalPersonName; on ERR_LENGTHEXCEEDED the
     * object is left unchanged.
     */
    private static final int ERR_OK = 0;
    private static final int ERR_LENGTHEXCEEDED = 1;//cannot set name, because it's too long


    // NOTE: cannot assume all fields separated by "^" exist; same thing for groups; but group size can be 0 (you can have ""), and nam size can be ""
    String[][] m_NameComponents = new String[GIdxGroupCount][NIdxNameCount];
    /**
     * Both the setters (via combineGroup) and setInternalPersonName strip trailing '=' from it, so
     * empty trailing groups are not kept.
     */
    String m_InternalPersonName = "";   // contains all groups, DICOM style breakdown
    /**
     * Rebuilt by combineFormattedName after each successful change; the ideographic and phonetic
     * groups never affect it.
     */
    String m_FormattedName = "";    // combines just alphabetic/ English group, formatted with spaces, to be used on screen

    /**
     * Only the alphabetic group is set, and the other two groups stay null until they are set;
     * checkLength and combineInternalName treat null as "". If the combined length is too long,
     * nothing is stored and the formatted name stays "".
     */
    public NameComponent(String inputLastName, String inputFirstName, String inputMiddleName, String inputNamePrefix, String inputNameSuffix) {
        setSplitNamesAlphabetic(inputLastName, inputFirstName, inputMiddleName, inputNamePrefix, inputNameSuffix);
    }

    /**
     * If a group is too long, the object stays empty, because setInternalPersonName returns before
     * writing any field.
     */
    public NameComponent(String inputPersonName)
    {
        setInternalPersonName(inputPersonName);
    }

    /**
     * A null patient gives an all-empty alphabetic group; prefix and suffix are always passed as
     * empty.
     */
    public NameComponent(PUPatient patient)
    {
        if (patient == null) {
            setSplitNamesAlphabetic("", "", "", "", "");
        } else {
            setSplitNamesAlphabetic(patient.last_name, patient.first_name, patient.middle_name, "", "");
        }
    }

    /**
     * Same mapping as the patient constructor, using the report's three name fields.
     */
    public NameComponent(ReportPatientInfo report)
    {
        if (report == null) {
            setSplitNamesAlphabetic("", "", "", "", "");
        } else {
            setSplitNamesAlphabetic(report.last_name, report.first_name, report.middle_name, "", "");
        }
    }

    /**
     * Validates before writing: each non-empty group, without its trailing '^', must fit
     * m_LengthPN, or ERR_LENGTHEXCEEDED is returned and no field changes. Example: "Doe^John==" is
     * cut to "Doe^John", one group of length 8. The joined name becomes "Doe^John", the alphabetic
     * last and first names become Doe and John, and the formatted name becomes "Doe,John".
     */
    public int setInternalPersonName (String inputPersonName) {

        //
        //inputPersonName: nameInThisDataset
        //nameInThisDataset: LastName1^FirstName1^MiddleName1^NamePrefix1^NameSuffix1 = LastName2^FirstName2^MiddleName2^NamePrefix2^NameSuffix2 = LastName3^FirstName3^MiddleName3^NamePrefix3^NameSuffix3
        //
        int localStatus = ERR_OK;

        // '=' has no regex meaning, so split treats it literally, and split also drops trailing
        // empty strings.
        String[] groups = chopTrailingSplit(inputPersonName, m_InternalGroupSplitC).split(String.valueOf(m_InternalGroupSplitC));
        for (int i = 0; i < GIdxGroupCount; i++)
        {
            // we need to break each group apart into components, to make sure it's not already split

            if (groups.length < (i + 1) )
            {
                break; // prevents ArrayOutOfRange index
            }
            else if (groups[i].isEmpty())
            {
                // this group is completely empty // don't set to null pointer, just leave it alone
            }
            else
            {
                // The check measures the group without trailing '^', but the group is stored below
                // as it was split, unchopped.
                localStatus = checkLengthInternalPersonName(chopTrailingSplit(groups[i], m_InternalNameSplitC));
                if (localStatus != ERR_OK)
                {
                    break; // component too long
                }
            }
        }

        if (localStatus != ERR_OK)
        {
            // length exceeded, don't set anything, just stop now
            return localStatus;
        }
        else
        {
            // all length checks OK, can now set the component strings
            m_InternalPersonName = chopTrailingSplit(join(groups, String.valueOf(m_InternalGroupSplitC)), m_InternalGroupSplitC);
        }

        //set formatted name here;
        breakApartIntoComponents();
        setFormattedName();

        return localStatus;
    }

    /**
     * Returns "" for null or empty input; otherwise puts the delimiter only between elements, e.g.
     * {"A","","B"} with "^" gives "A^^B".
     */
    private String join (String[] s, String delimiter) {
        String output = "";
        if (s != null && s.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < s.length - 1; i++)
                builder.append(s[i]).append(delimiter);
            builder.append(s[s.length - 1]);
            output = builder.toString();
        }

        return output;
    }

    /**
     * A non-null list must hold at least one element; the callers here pass five items or a list
     * padded to groupIndex+1.
     */
    private String join (List<String> l, String delimiter) {
        String output = "";
        if (l != null) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < l.size() - 1; i++)
                builder.append(l.get(i)).append(delimiter);
            builder.append(l.get(l.size() - 1));
            output = builder.toString();
        }

        return output;
    }

    public String internalPersonName()
    {
        return m_InternalPersonName;
    }
    public String formattedName() {return m_FormattedName;}

    /**
     * Compares the joined strings of all groups, so the ideographic and phonetic parts must match
     * too, not just the displayed name.
     */
    public boolean areSame(NameComponent otherNC, PersonNameComparisonOptions opc)
    {
        String thisName = this.internalPersonName();
        String otherName = otherNC.internalPersonName();
        return areSameString(thisName, otherName, opc);

    }

    public boolean areSameString(String thisStr, String otherStr, PersonNameComparisonOptions opc)
    {
        // A null or empty first string matches only another null or empty string.
        if (TextUtils.isEmpty(thisStr))
        {
            return TextUtils.isEmpty(otherStr); // this one must be empty also for it to be a match
        } else {
            boolean matched = false;
            switch (opc) {
                case CaseSensitive:
                    matched = ( thisStr.compareTo(otherStr) == 0 );
                    break;
                case CaseInsensitive:
                    matched = ( thisStr.compareToIgnoreCase(otherStr) == 0 );
                    break;
                default:
                    break;
            }
            return matched;
        }
    }

    public boolean isEmpty()
    {
        // Tests the joined string, so a name with text only in the ideographic or phonetic group
        // (e.g. "=X") is not empty.
        return TextUtils.isEmpty(m_InternalPersonName);
    }

    /**
     * Builds the five-part alphabetic form and cuts it to m_LengthPN without changing this object;
     * null arguments become the text "null" through string concatenation.
     */
    public String getTruncatedName(String inputLastName, String inputFirstName, String inputMiddleName, String inputNamePrefix, String inputNameSuffix)
    {
        //Last Name^First Name^Middle^Name Prefix^Name Suffix
        String inputPersonName;
        String trimmed;

        inputPersonName = "";
        inputPersonName += inputLastName;
        inputPersonName += m_InternalNameSplitC;
        inputPersonName += inputFirstName;
        inputPersonName += m_InternalNameSplitC;
        inputPersonName += inputMiddleName;
        inputPersonName += m_InternalNameSplitC;
        inputPersonName += inputNamePrefix;
        inputPersonName += m_InternalNameSplitC;
        inputPersonName += inputNameSuffix;

        inputPersonName = chopTrailingSplit(inputPersonName, m_InternalNameSplitC);


        // try setting it, and remove characters from the right end so that the total length is OK
        trimmed = inputPersonName;
        // Each pass drops one character, then any '^' now left at the end, so the result never
        // ends in a separator. Example: 67 characters whose 66th is '^' shrink first to 66, then
        // to 65.
        while (trimmed.length() > m_LengthPN)
        {
            // chop off a letter from the right end
            trimmed = trimmed.substring(0, trimmed.length() - 1);

            // if it ends with splitch, then just get rid of that char also
            trimmed = chopTrailingSplit(trimmed, m_InternalNameSplitC);

        }
        return trimmed;
    }

    /**
     * Each single-component setter follows one pattern. checkLength builds the whole group with
     * the new value in place, and only on ERR_OK is the component stored and the joined and
     * formatted names rebuilt. A null argument returns ERR_LENGTHEXCEEDED and changes nothing.
     */
    public int setLastNameAlphabetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxLastName, GIdxAlphabetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxAlphabetic][NIdxLastName] = inputStr;
        updateInternalPersonName(GIdxAlphabetic);
        return status;
    }
    public String lastNameAlphabetic()
    {
        return m_NameComponents[GIdxAlphabetic][NIdxLastName];
    }
    public int setFirstNameAlphabetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxFirstName, GIdxAlphabetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxAlphabetic][NIdxFirstName] = inputStr;
        updateInternalPersonName(GIdxAlphabetic);
        return status;
    }
    public String firstNameAlphabetic()
    {
        return m_NameComponents[GIdxAlphabetic][NIdxFirstName];
    }
    public int setMiddleNameAlphabetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxMiddleName, GIdxAlphabetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxAlphabetic][NIdxMiddleName] = inputStr;
        updateInternalPersonName(GIdxAlphabetic);
        return status;
    }
    public String middleNameAlphabetic()
    {
        return m_NameComponents[GIdxAlphabetic][NIdxMiddleName];
    }
    public int setNamePrefixAlphabetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxNamePrefix, GIdxAlphabetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxAlphabetic][NIdxNamePrefix] = inputStr;
        updateInternalPersonName(GIdxAlphabetic);
        return status;
    }
    public String namePrefixAlphabetic()
    {
        return m_NameComponents[GIdxAlphabetic][NIdxNamePrefix];
    }
    public int setNameSuffixAlphabetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxNameSuffix, GIdxAlphabetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxAlphabetic][NIdxNameSuffix] = inputStr;
        updateInternalPersonName(GIdxAlphabetic);
        return status;
    }
    public String nameSuffixAlphabetic()
    {
        return m_NameComponents[GIdxAlphabetic][NIdxNameSuffix];
    }
    /**
     * Checks the five values as one '^'-joined group before writing any of them, so the group is
     * replaced as a whole or not at all.
     */
    public int setSplitNamesAlphabetic(String inputLastName, String inputFirstName, String inputMiddleName, String inputNamePrefix, String inputNameSuffix)
    {
        int status = CheckLengthSplit(inputLastName, inputFirstName, inputMiddleName, inputNamePrefix, inputNameSuffix);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxAlphabetic][NIdxLastName] = inputLastName;
        m_NameComponents[GIdxAlphabetic][NIdxFirstName] = inputFirstName;
        m_NameComponents[GIdxAlphabetic][NIdxMiddleName] = inputMiddleName;
        m_NameComponents[GIdxAlphabetic][NIdxNamePrefix] = inputNamePrefix;
        m_NameComponents[GIdxAlphabetic][NIdxNameSuffix] = inputNameSuffix;
        updateInternalPersonName(GIdxAlphabetic);
        return status;
    }

    /**
     * The ideographic setters mirror the alphabetic ones but write group 1. combineGroup pads any
     * missing earlier group, so on an empty name setLastNameIdeographic("X") gives "=X", and on
     * "Doe^John" it gives "Doe^John=X".
     */
    public int setLastNameIdeographic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxLastName, GIdxIdeographic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxIdeographic][NIdxLastName] = inputStr;
        updateInternalPersonName(GIdxIdeographic);
        return status;
    }
    public String lastNameIdeographic()
    {
        return m_NameComponents[GIdxIdeographic][NIdxLastName];
    }
    public int setFirstNameIdeographic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxFirstName, GIdxIdeographic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxIdeographic][NIdxFirstName] = inputStr;
        updateInternalPersonName(GIdxIdeographic);
        return status;
    }
    public String firstNameIdeographic()
    {
        return m_NameComponents[GIdxIdeographic][NIdxFirstName];
    }
    public int setMiddleNameIdeographic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxMiddleName, GIdxIdeographic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxIdeographic][NIdxMiddleName] = inputStr;
        updateInternalPersonName(GIdxIdeographic);
        return status;
    }
    public String middleNameIdeographic()
    {
        return m_NameComponents[GIdxIdeographic][NIdxMiddleName];
    }
    public int setNamePrefixIdeographic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxNamePrefix, GIdxIdeographic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxIdeographic][NIdxNamePrefix] = inputStr;
        updateInternalPersonName(GIdxIdeographic);
        return status;
    }
    public String namePrefixIdeographic()
    {
        return m_NameComponents[GIdxIdeographic][NIdxNamePrefix];
    }
    public int setNameSuffixIdeographic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxNameSuffix, GIdxIdeographic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxIdeographic][NIdxNameSuffix] = inputStr;
        updateInternalPersonName(GIdxIdeographic);
        return status;
    }
    public String nameSuffixIdeographic()
    {
        return m_NameComponents[GIdxIdeographic][NIdxNameSuffix];
    }
    public int setSplitNamesIdeographic(String inputLastName, String inputFirstName, String inputMiddleName, String inputNamePrefix, String inputNameSuffix)
    {
        int status = CheckLengthSplit(inputLastName, inputFirstName, inputMiddleName, inputNamePrefix, inputNameSuffix);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxIdeographic][NIdxLastName] = inputLastName;
        m_NameComponents[GIdxIdeographic][NIdxFirstName] = inputFirstName;
        m_NameComponents[GIdxIdeographic][NIdxMiddleName] = inputMiddleName;
        m_NameComponents[GIdxIdeographic][NIdxNamePrefix] = inputNamePrefix;
        m_NameComponents[GIdxIdeographic][NIdxNameSuffix] = inputNameSuffix;
        updateInternalPersonName(GIdxIdeographic);
        return status;
    }

    /**
     * The phonetic setters write group 2; on an empty name setLastNamePhonetic("X") gives "==X",
     * because groups 0 and 1 are padded as empty.
     */
    public int setLastNamePhonetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxLastName, GIdxPhonetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxPhonetic][NIdxLastName] = inputStr;
        updateInternalPersonName(GIdxPhonetic);
        return status;
    }
    public String lastNamePhonetic()
    {
        return m_NameComponents[GIdxPhonetic][NIdxLastName];
    }
    public int setFirstNamePhonetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxFirstName, GIdxPhonetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxPhonetic][NIdxFirstName] = inputStr;
        updateInternalPersonName(GIdxPhonetic);
        return status;
    }
    public String firstNamePhonetic()
    {
        return m_NameComponents[GIdxPhonetic][NIdxFirstName];
    }
    public int setMiddleNamePhonetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxMiddleName, GIdxPhonetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxPhonetic][NIdxMiddleName] = inputStr;
        updateInternalPersonName(GIdxPhonetic);
        return status;
    }
    public String middleNamePhonetic()
    {
        return m_NameComponents[GIdxPhonetic][NIdxMiddleName];
    }
    public int setNamePrefixPhonetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxNamePrefix, GIdxPhonetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxPhonetic][NIdxNamePrefix] = inputStr;
        updateInternalPersonName(GIdxPhonetic);
        return status;
    }
    public String namePrefixPhonetic()
    {
        return m_NameComponents[GIdxPhonetic][NIdxNamePrefix];
    }
    public int setNameSuffixPhonetic(String inputStr)
    {
        int status = checkLength(inputStr, NIdxNameSuffix, GIdxPhonetic);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxPhonetic][NIdxNameSuffix] = inputStr;
        updateInternalPersonName(GIdxPhonetic);
        return status;
    }
    public String nameSuffixPhonetic()
    {
        return m_NameComponents[GIdxPhonetic][NIdxNameSuffix];
    }
    public int setSplitNamesPhonetic(String inputLastName, String inputFirstName, String inputMiddleName, String inputNamePrefix, String inputNameSuffix)
    {
        int status = CheckLengthSplit(inputLastName, inputFirstName, inputMiddleName, inputNamePrefix, inputNameSuffix);
        if (status != ERR_OK)
        {
            return status;
        }
        m_NameComponents[GIdxPhonetic][NIdxLastName] = inputLastName;
        m_NameComponents[GIdxPhonetic][NIdxFirstName] = inputFirstName;
        m_NameComponents[GIdxPhonetic][NIdxMiddleName] = inputMiddleName;
        m_NameComponents[GIdxPhonetic][NIdxNamePrefix] = inputNamePrefix;
        m_NameComponents[GIdxPhonetic][NIdxNameSuffix] = inputNameSuffix;
        updateInternalPersonName(GIdxPhonetic);
        return status;
    }

    // psuedo-private
    void breakApartIntoComponents ()
    {
        // assumes the inner component strings have been set to valid lengths, before getting to this point
        for (int j = 0; j < GIdxGroupCount; j++)
        {
            // Every one of the fifteen components is reset to "", so nothing from an earlier name
            // survives and none is left null; combineFormattedName calls isEmpty on the alphabetic
            // ones.
            for (int i = 0; i < NIdxNameCount; i++)
            {
                m_NameComponents[j][i] = "";
            }
        }

        if (TextUtils.isEmpty(m_InternalPersonName))
        {
            // stop now, no need to check for errors, because every group is already full of "empty" values
            return;
        }

        // Any groups past the third are ignored by the loop below.
        String[] groups = m_InternalPersonName.split(String.valueOf(m_InternalGroupSplitC));
        for (int i = 0; i < GIdxGroupCount; i++)
        {
            // we need to break each group apart into components, to make sure it's not already split

            if (groups.length < (i + 1) )
            {
                break; // prevents ArrayOutOfRange index
            }
            else if (TextUtils.isEmpty(groups[i]))
            {
                // this group is completely empty // don't set to null pointer, just leave it alone
            }
            else
            {
                breakApartIntoComponentsSingleGrp(groups[i], i);
            }
        }
    }

    // psuedo-private
    void breakApartIntoComponentsSingleGrp (String inputStr, int groupIndex)
    {
        // the separator is quoted, as split() takes a regular expression
        String[] comp = inputStr.split(Pattern.quote(m_InternalNameSplitS));
        // Example: "Doe^^Q" splits into Doe, "", Q, so last is Doe, first stays "" and middle is
        // Q; split drops trailing empty pieces, so the loop may stop early.
        for (int j = 0; j < NIdxNameCount; j++)
        {
            if (comp.length < (j + 1) )
            {
                break; // prevents ArrayOutOfRange index
            }

            else if (TextUtils.isEmpty(comp[j]))
            {
                // this component is empty // don't set to null pointer, just leave it alone
            }
            else
            {
                m_NameComponents[groupIndex][j] = comp[j];
            }
        }
    }

    /**
     * Reads only the alphabetic components, so it must run after they have been filled in.
     */
    void setFormattedName()
    {
        combineFormattedName();
    }

    // returns ERR_LENGTHEXCEEDED also for null input
    int checkLength(String inputStr, int nameIndex, int groupIndex)
    {
        if (inputStr == null) return ERR_LENGTHEXCEEDED;

        // Works on a copy of the group, so the check has no side effects; null components count as
        // empty.
        String[] modIndivName = new String[NIdxNameCount]; // strings of all the name components in a single group
        for (int i = 0; i < NIdxNameCount; i++) {
            modIndivName[i] = m_NameComponents[groupIndex][i] == null ? "" : m_NameComponents[groupIndex][i];
        }
        modIndivName[nameIndex] = inputStr;

        String modNewName = join(modIndivName, m_InternalNameSplitS); //a single group of the name; with modification with inputStr/inputName to check.
        // Trailing '^' left by empty tail components are removed before measuring, so a last name
        // "Doe" alone measures 3, not 7.
        modNewName = chopTrailingSplit(modNewName, m_InternalNameSplitC);

        return checkLengthInternalPersonName(modNewName);
    }

    int checkLengthInternalPersonName(String inputStr)
    {
        // returns ERR_LENGTHEXCEEDED or ERR_OK

        int stringLength = inputStr.length();
        // The limit is inclusive: 66 characters pass and 67 fail.
        if (stringLength > m_LengthPN)
        {
            return ERR_LENGTHEXCEEDED;
        }
        return ERR_OK;
    }

    /**
     * Rebuilds one group's joined text, then the display string; it is called only after the
     * component has passed its length check.
     */
    void updateInternalPersonName (int groupIndex)
    {
        combineInternalName(groupIndex);
        setFormattedName();

    }

    void combineInternalName(int groupIndex)
    {
        // joins all components of a SINGLE GROUP with "^", without trailing splitch
        // then calls combineGroup to put the group into m_InternalPersonName
        String newStr = m_NameComponents[groupIndex][0] == null ? "" : m_NameComponents[groupIndex][0];
        for (int i = 1; i < NIdxNameCount; i++)
        {
            newStr += m_InternalNameSplitC;
            newStr += m_NameComponents[groupIndex][i] == null ? "" : m_NameComponents[groupIndex][i];
        }
        // All five slots are always emitted, null as "", so Doe and John with the rest empty give
        // "Doe^John^^^", which is cut to "Doe^John".
        newStr = chopTrailingSplit(newStr, m_InternalNameSplitC);
        combineGroup(newStr, groupIndex);
    }

    void combineGroup(String inStr, int groupIndex)
    {
        // replaces the group at groupIndex of m_InternalPersonName with inStr
        // missing groups before it are filled in with empty groups
        ArrayList<String> groups = new ArrayList<>();
        // Example: the current name "A==C" with groupIndex 1 and "B" splits into A, "", C and
        // becomes "A=B=C".
        String[] cur_groups = m_InternalPersonName.split(String.valueOf(m_InternalGroupSplitC));

        for (String s : cur_groups) {
            groups.add(s);
        }
        // Padding is needed because split drops trailing empty groups and an empty name splits
        // into a single "", so the target index may not exist yet.
        if(groups.size() < (groupIndex+1))
        {
            while (groups.size() < (groupIndex+1))
            {
                groups.add("");
            }
        }
        groups.set(groupIndex, inStr);
        m_InternalPersonName = "";
        m_InternalPersonName = join(groups, String.valueOf(m_InternalGroupSplitC));
        // Clearing the last group leaves a trailing '=', which is removed here; e.g. "A=B" with
        // group 1 set to "" becomes "A".
        m_InternalPersonName = chopTrailingSplit(m_InternalPersonName, m_InternalGroupSplitC);
    }

    String chopTrailingSplit(String inputStr, char splitChar)
    {
        // "ABC^" -> "ABC"
        // "ABC" -> "ABC"
        while (inputStr.endsWith(String.valueOf(splitChar)))
        {
            // Loops instead of trimming once, so "ABC^^^" becomes "ABC" and a string made only of
            // separators becomes "".
            if (inputStr.length() > 1) {
                inputStr = inputStr.substring(0, inputStr.length() - 1);
            } else {
                inputStr = "";
            }
        }
        return inputStr;
    }

    /**
     * Measures the group the five values would form, without trailing '^'; a null value is
     * appended by StringBuilder as the text "null" and counts as four characters.
     */
    int CheckLengthSplit(String modLastName, String modFirstName, String modMiddleName, String modNamePrefix, String modNameSuffix)
    {

        ArrayList<String> modIndivName = new ArrayList<>();
        modIndivName.add(modLastName);
        modIndivName.add(modFirstName);
        modIndivName.add(modMiddleName);
        modIndivName.add(modNamePrefix);
        modIndivName.add(modNameSuffix);

        String modNewName = join(modIndivName, String.valueOf(m_InternalNameSplitC));
        modNewName = chopTrailingSplit(modNewName, m_InternalNameSplitC);

        return checkLengthInternalPersonName(modNewName);
    }

    /**
     * Example: prefix Dr, last Doe, first Jane, middle Q and suffix Jr give "Dr Doe,JaneQ Jr",
     * since the middle name follows the first name with no separator. Only Doe and Q give "Doe,Q".
     */
    void combineFormattedName()
    {
        m_FormattedName = "";

        // builds "PREFIX LastName,FirstNameMiddleName SUFFIX" from the alphabetic group, skipping empty components
        m_FormattedName += m_NameComponents[GIdxAlphabetic][NIdxNamePrefix];
        // The space is added only if a prefix was written, so a name without a prefix does not
        // start with a blank.
        if (!m_NameComponents[GIdxAlphabetic][NIdxLastName].isEmpty())
        {
            if (!m_FormattedName.isEmpty())
                m_FormattedName += m_FormattedNameSpace;
            m_FormattedName += m_NameComponents[GIdxAlphabetic][NIdxLastName];
        }
        if (!m_NameComponents[GIdxAlphabetic][NIdxFirstName].isEmpty())
        {
            // The comma appears only when a last name comes before the first name.
            if (!m_NameComponents[GIdxAlphabetic][NIdxLastName].isEmpty())
                m_FormattedName += m_FormattedNameComma;
            m_FormattedName += m_NameComponents[GIdxAlphabetic][NIdxFirstName];

        }
        if (!m_NameComponents[GIdxAlphabetic][NIdxMiddleName].isEmpty())
        {
            // a comma follows the last name when there is no first name
            if (m_NameComponents[GIdxAlphabetic][NIdxFirstName].isEmpty() && !m_NameComponents[GIdxAlphabetic][NIdxLastName].isEmpty())
            {
                m_FormattedName += m_FormattedNameComma;
            }
            m_FormattedName += m_NameComponents[GIdxAlphabetic][NIdxMiddleName];
        }
        if (!m_NameComponents[GIdxAlphabetic][NIdxNameSuffix].isEmpty())
        {
            // The suffix gets a leading space only when something comes before it.
            if (!m_FormattedName.isEmpty())
                m_FormattedName += m_FormattedNameSpace;
            m_FormattedName += m_NameComponents[GIdxAlphabetic][NIdxNameSuffix];
        }
    }

    /**
     * Prints the formatted name as alphabetic components are added one at a time. The last call
     * passes null, which checkLength rejects, so the final line repeats the name printed before
     * the blank line.
     */
    public static void main(String argv[]){
        //call to constructer
        NameComponent nc = new NameComponent("", "", "", "", "");
        String formatname = nc.formattedName();
        System.out.println("am i empty?:" + formatname);

        nc.setFirstNameAlphabetic("王");

        formatname = nc.formattedName();
        System.out.println(formatname);

        nc.setMiddleNameAlphabetic("曾");
        formatname = nc.formattedName();
        System.out.println(formatname);

        nc.setLastNameAlphabetic("科");
        formatname = nc.formattedName();
        System.out.println(formatname);

        nc.setNamePrefixAlphabetic("p1");
        formatname = nc.formattedName();
        System.out.println(formatname);

        nc.setNameSuffixAlphabetic("s1");
        formatname = nc.formattedName();
        System.out.println(formatname);

        System.out.println("\n");

        nc.setFirstNameAlphabetic(null);
        formatname = nc.formattedName();
        System.out.println(formatname);

    }
}
