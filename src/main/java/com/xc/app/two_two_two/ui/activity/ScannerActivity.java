/*
 * Reuses the barcode library's capture screen, unchanged, under an app-owned class.
 */
package com.xc.app.two_two_two.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScannerActivity extends CaptureActivity {}
