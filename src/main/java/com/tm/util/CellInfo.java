/*
 * Holds one cell's area code and cell id, filled from a GSM or CDMA location by update or copied
 * from another instance. equals, hashCode and toString all use only these two fields, so the
 * object works as a key and as the "areaCode|cellId" text.
 */
package com.tm.util;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/** A mutable copy of a cell's identity: area code and cell id (-1 when unknown). */
@SuppressWarnings("deprecation")
public final class CellInfo {
    public int areaCode = -1;
    public int cellId = -1;

    public void update(CellLocation location) {
        // Both fields are reset first, so a null location, or a location of another type, gives
        // -1|-1 instead of keeping the previous cell.
        areaCode = -1;
        cellId = -1;
        if (location instanceof GsmCellLocation) {
            areaCode = ((GsmCellLocation) location).getLac();
            cellId = ((GsmCellLocation) location).getCid();
        } else if (location instanceof CdmaCellLocation) {
            areaCode = ((CdmaCellLocation) location).getNetworkId();
            cellId = ((CdmaCellLocation) location).getBaseStationId();
        }
    }

    public void copyFrom(CellInfo other) {
        areaCode = other.areaCode;
        cellId = other.cellId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellInfo && ((CellInfo) o).areaCode == areaCode && ((CellInfo) o).cellId == cellId;
    }

    @Override
    public int hashCode() {
        return areaCode * 31 + cellId;
    }

    /** "areaCode|cellId". */
    @Override
    public String toString() {
        return areaCode + "|" + cellId;
    }
}
