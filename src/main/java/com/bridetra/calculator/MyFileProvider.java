/*
 * Subclasses the support library FileProvider, adding no behaviour of its own.
 */
package com.bridetra.calculator;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
