/*
 * Reads an installed package's signing signatures through PackageManager and turns each into a
 * lowercase hex digest. getSignatureDigests fetches the array with getSignatures and hashes each
 * entry with getSignatureDigest, putting the text "error!" wherever a digest cannot be made.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SignatureUtils {

    public static String getSignatureDigest(Signature sig,String digestAlgo) {
        byte[] signature = sig.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgo);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(signature);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing in 0x100 makes every byte three hex digits and the last two are kept,
                    // so 0x0A becomes "10a" and then "0a".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                return sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "error!";
    }

    /**
     * Only the names "MD5", "SHA1" and "SHA256" are hashed; any other name yields "error!" for
     * each signature. A package that cannot be found ends with an empty list through the catch
     * below.
     */
    public static ArrayList<String> getSignatureDigests(Context context,String pkg,String digestAlgo) {
        ArrayList<String> digests = new ArrayList<String>();
        try {

            Signature[] sigs = getSignatures(context,pkg);
            for(Signature sig:sigs){
                String digest ="error!";
                if("MD5".equals(digestAlgo)){
                    digest = getSignatureDigest(sig,"MD5");
                }else if("SHA1".equals(digestAlgo)){
                    digest = getSignatureDigest(sig,"SHA1");
                }else if("SHA256".equals(digestAlgo)){
                    digest = getSignatureDigest(sig,"SHA256");
                }
                digests.add(digest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digests;
    }

    /**
     * Returns null when the package is not installed.
     */
    public static Signature[] getSignatures(Context context,String packageName) {
        try {
            PackageInfo localPackageInfo = context.getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return localPackageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
