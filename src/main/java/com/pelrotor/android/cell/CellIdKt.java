/*
 * Reads the serving cell's ID and location area code from a TelephonyManager. On API 26 and later,
 * both methods look only at the first entry of getAllCellInfo. If that entry is not of a handled
 * type, or the list is null or empty, they fall back to the older getCellLocation. That fallback
 * yields -1 when the location is not GSM, or, for the cell ID, not CDMA either.
 */
package com.pelrotor.android.cell;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CellIdKt {
   public static final int getCellId(TelephonyManager manager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         List<CellInfo> allCellInfo = manager.getAllCellInfo();
         // firstOrNull gives null for an empty list, and null fails both instanceof tests below,
         // sending control to the fallback.
         CellInfo info = allCellInfo != null?CollectionsKt.firstOrNull(allCellInfo):null;
         if(info instanceof CellInfoGsm) {
            CellIdentityGsm cellIdentity = ((CellInfoGsm)info).getCellIdentity();
            return cellIdentity.getCid();
         }

         if(info instanceof CellInfoCdma) {
            CellIdentityCdma cellIdentity = ((CellInfoCdma)info).getCellIdentity();
            // For CDMA the base station ID stands in for the cell ID.
            return cellIdentity.getBasestationId();
         }
      }

      // fall back to the older cell location API
      return getCellLocationCid(manager);
   }

   public static final int getLac(TelephonyManager manager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         List<CellInfo> allCellInfo = manager.getAllCellInfo();
         CellInfo info = allCellInfo != null?CollectionsKt.firstOrNull(allCellInfo):null;
         // Only GSM gives a LAC here; a CDMA first entry falls through to the legacy path, which
         // also returns -1 for a CDMA location.
         if(info instanceof CellInfoGsm) {
            CellIdentityGsm cellIdentity = ((CellInfoGsm)info).getCellIdentity();
            return cellIdentity.getLac();
         }
      }

      return getCellLocationLac(manager);
   }

   private static final int getCellLocationCid(TelephonyManager manager) {
      CellLocation location = manager.getCellLocation();
      return location instanceof GsmCellLocation?((GsmCellLocation)location).getCid():(location instanceof CdmaCellLocation?((CdmaCellLocation)location).getBaseStationId():-1);
   }

   private static final int getCellLocationLac(TelephonyManager manager) {
      CellLocation location = manager.getCellLocation();
      return location instanceof GsmCellLocation?((GsmCellLocation)location).getLac():-1;
   }
}
