/*
 * Full-screen barcode scanner built on the embedded ZXing CaptureManager and DecoratedBarcodeView.
 * onCreate binds the layout's views and adds a front/back camera toggle when more than one camera
 * exists. It also wires a cancel button that closes the screen and a manual-entry dialog,
 * registered under "manual", that returns the typed code as the "SCAN_RESULT" extra. The activity
 * lifecycle and save-state callbacks are forwarded to the CaptureManager, which needs them to run
 * and restore scanning.
 */
package com.elranix.app.Config.Main;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elranix.app.Config.Memory;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.RoundedImageView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

public class MainScanActivity extends MainActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    TextView statusView;
    ImageView back;
    ImageView camera;
    TextView cancel;
    private EditText barcode;
    private TextView textoCodigoBarra;
    private TextView modoManual;
    private LinearLayout actions;
    private TextView cancelar;
    private RoundedImageView texto;
    private EditText codigoManual;

    /**
     * The layout is set at construction, ahead of onCreate, whose lookups expect
     * zxing_barcode_scanner and the other views in it.
     */
    public MainScanActivity() {
        setActivityLayout(R.layout.main_scan_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        statusView = findViewById(R.id.zxing_status_view);
        // The library's status text is hidden; textoCodigoBarra carries the instructions instead.
        statusView.setVisibility(View.GONE);
        textoCodigoBarra = findViewById(R.id.textoCodigoBarra);
        modoManual = findViewById(R.id.modoManual);
        actions = findViewById(R.id.actions);
        camera = findViewById(R.id.camera);
        cancelar = findViewById(R.id.cancelar);
        texto = findViewById(R.id.texto);
        // The oval badge is tinted with the palette's primary color.
        texto.setOval(true);
        texto.setBackgroundColor(Memory.getColorPalette().getColorPrimary());

        // With a single camera there is nothing to switch to, so the toggle is hidden.
        if (Camera.getNumberOfCameras() == 1) {
            camera.setVisibility(View.GONE);
        } else {
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CameraSettings setting = barcodeScannerView.getBarcodeView().getCameraSettings();
                        // Preview is paused before the camera settings change and resumed after,
                        // so the scanner reopens with the new camera id.
                        if (barcodeScannerView.getBarcodeView().isPreviewActive()) {
                            barcodeScannerView.pause();
                        }
                        // Toggles between ids 0 and 1, and any id other than 0 goes back to 0. Any
                        // exception during the switch is swallowed.
                        if (setting.getRequestedCameraId() == 0) {
                            setting.setRequestedCameraId(1);
                        } else {
                            setting.setRequestedCameraId(0);
                        }
                        barcodeScannerView.getBarcodeView().setCameraSettings(setting);
                        barcodeScannerView.resume();
                    } catch (Exception io) {

                    }
                }
            });
        }

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, so an empty entry just closes it and leaves the
                // scanner running.
                getDialog().dismissWidget("manual");
                if (codigoManual == null || codigoManual.getText() == null) {
                    return;
                }
                String codigo = codigoManual.getText().toString().trim();
                // Only non-blank text, after trimming, ends the activity with a result; for
                // example, "  123 " returns "123".
                if (!codigo.isEmpty()) {
                    Intent resultado = new Intent();
                    resultado.putExtra("SCAN_RESULT", codigo);
                    // Same result code the barcode scanner uses for its own results
                    setResult(IntentIntegrator.REQUEST_CODE, resultado);
                    finish();

                }
            }
        };

        DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismissWidget("manual");
            }
        };

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams linearLayoutParamsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView labelTextView = new TextView(getSelf());
        labelTextView.setText("Código");
        labelTextView.setTextSize(20);
        labelTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        labelTextView.setLayoutParams(linearLayoutParamsWrap);

        codigoManual = new EditText(getSelf());
        codigoManual.setHint("Ingresar código");
        codigoManual.setLayoutParams(linearLayoutParamsWrap);

        LinearLayout itemLayout = new LinearLayout(getSelf());
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setLayoutParams(linearLayoutParams);
        itemLayout.addView(labelTextView);
        itemLayout.addView(codigoManual);


        // The dialog is registered once and modoManual only shows it, so the same codigoManual
        // field, with any text left in it, is reused each time.
        getDialog().addWidget("manual", null, "", "Aceptar", positiveButton, "Cancelar", negativeButton, null, null, true, itemLayout);

        modoManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().showWidget("manual");
            }
        });

        textoCodigoBarra.setText("Coloca un código dentro del\n cuadro para escanearlo");

        // CaptureManager reads its settings from the launching intent and any saved state, then
        // decode waits for a single result.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // CaptureManager relies on these forwarded callbacks to open and release the camera along
        // with the activity.
        capture.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the scanner's state lets initializeFromIntent restore it after recreation.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and keys it doesn't handle fall through to the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
