// Stand-in for dm7's ZXingScannerView (me.dm7.barcodescanner:zxing, not served): a camera view
// that reads QR codes. It opens the device camera (android.hardware.Camera; under Robolectric its
// shadow, to which a test hands preview frames), decodes the luminance of each preview frame with
// zxing, and gives the first code found to the ResultHandler, on the main thread.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.core.IViewFinder;

public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private ResultHandler resultHandler;
    /**
     * Only QR codes are read unless setFormats is called, whereas the library reads every format
     * zxing knows when no formats are set.
     */
    private List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
    private boolean autoFocus = true;
    private boolean flash;

    public ZXingScannerView(Context context) {
        super(context);
        setupLayout();
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    private void setupLayout() {
        IViewFinder finder = createViewFinderView(getContext());
        if (finder instanceof View) {
            addView((View) finder);
        }
    }

    /**
     * No frame is drawn in this stub, because null adds no view; the library returns its own
     * ViewFinderView here.
     */
    protected IViewFinder createViewFinderView(Context context) {
        return null;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applyParameters();
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            return;
        }
        applyParameters();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void toggleFlash() {
        flash = !flash;
        applyParameters();
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        if (autoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
    }

    /** Decodes one NV21 preview frame; a frame with no code in it is dropped. */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (resultHandler == null || data == null) {
            return;
        }
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        final Result result;
        try {
            // The whole preview frame is decoded here, while the library decodes only the part
            // under the finder frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            reader.reset();
        }
        final ResultHandler handler = resultHandler;
        // One code per start, as the library does: the handler starts the camera again to scan more.
        resultHandler = null;
        // The preview keeps running after a result in this stub, with later frames dropped because
        // the handler is null; the library stops the preview first.
        mainHandler.post(() -> handler.handleResult(result));
    }
}
