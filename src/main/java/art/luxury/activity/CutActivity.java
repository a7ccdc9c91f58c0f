package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.crop.CropView;
import app.effect.util.ViewUtils;

import common.kit.core.base.drawing.bitmap.io.BitmapLoader;

import photo.editor.util.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import luxury.art.effect.snapchat.R;

/**
 * The cut screen: the user traces round what to keep on the photo (CropView), may pan and zoom
 * it and feather the cut's edge, and Done writes the cut-out to the private file "tmp191119".
 * "from" names the caller: -3 and -6 come from home and open the frame editor on the cut (-6 as
 * its photo, -3 as a sticker on a background); -2 (the editor's cut button) and 999 (the motion
 * screen's eraser, which hands over its piece in the same file) read the file on RESULT_OK.
 */
public class CutActivity extends AppCompatActivity implements View.OnClickListener {
    /** Screen-from-bitmap transform of the CropView: the photo fitted in the view, then panned and zoomed. */
    public static Matrix viewMatrix = new Matrix();
    public static final int[] MODES = {R.id.cut_mode_cut, R.id.cut_mode_move, R.id.cut_mode_feather};

    public CropView cropView;
    public Bitmap sourceBitmap;
    public Bitmap cutBitmap;
    public Path cutPath;
    public SeekBar featherSize;
    public int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        from = getIntent().getIntExtra("from", -3);
        sourceBitmap = loadSource();
        if (sourceBitmap == null) {
            finish();
            return;
        }
        if (from == 999) {
            cutPath = readOutline();
        }
        FrameLayout container = findViewById(R.id.cut_container);
        // Runs once the container is laid out: the photo is fitted to it before the CropView,
        // which maps touches through the fit from the start, is made.
        container.post(() -> {
            viewMatrix = BitmapUtils.getFitMatrix(sourceBitmap, container.getWidth(), container.getHeight());
            cropView = new CropView(this, sourceBitmap);
            container.addView(cropView);
        });

        featherSize = findViewById(R.id.cut_feather_size);
        featherSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                feather();
            }
        });
        findViewById(R.id.cut_cancel).setOnClickListener(this);
        findViewById(R.id.cut_done).setOnClickListener(this);
        for (int mode : MODES) {
            findViewById(mode).setOnClickListener(this);
        }
    }

    /** 999 refines the piece in "tmp191119"; the others cut the photo at "path", turned upright. */
    public Bitmap loadSource() {
        if (from == 999) {
            try {
                return BitmapFactory.decodeStream(openFileInput("tmp191119"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        String path = getIntent().getStringExtra("path");
        return BitmapUtils.rotate(BitmapLoader.loadFileBitmap(path, 1500), path, getIntent().getIntExtra("orientationImage", 0));
    }

    /** The motion screen's outline of its piece ("points", in its view), moved onto the piece. */
    public Path readOutline() {
        ArrayList<Point> points = getIntent().getParcelableArrayListExtra("points");
        if (points == null || points.isEmpty()) {
            return null;
        }
        int left = getIntent().getIntExtra("boundLeft", 0);
        int top = getIntent().getIntExtra("boundTop", 0);
        Path outline = new Path();
        outline.moveTo(points.get(0).x - left, points.get(0).y - top);
        for (Point point : points) {
            outline.lineTo(point.x - left, point.y - top);
        }
        outline.close();
        return outline;
    }

    public void setCutResult(Bitmap bitmap) {
        cutBitmap = bitmap;
    }

    public void setCutPath(Path path) {
        cutPath = path;
    }

    public void setBlurResult(Bitmap bitmap) {
        cutBitmap = bitmap;
    }

    /** Fades the edge of the last cut over the slider's width; CropView ignores touches meanwhile. */
    public void feather() {
        cropView.setPath(cutPath);
        cropView.drawBlurStroke(featherSize.getProgress());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cut_cancel) {
            finish();
        } else if (id == R.id.cut_done) {
            done();
        } else if (id == R.id.cut_mode_feather && cutPath == null) {
            Toast.makeText(this, R.string.cut_trace_first, Toast.LENGTH_SHORT).show();
        } else {
            cropView.setTranslate(id == R.id.cut_mode_move);
            cropView.setStateBlur(id == R.id.cut_mode_feather);
            findViewById(R.id.cut_feather_panel).setVisibility(id == R.id.cut_mode_feather ? View.VISIBLE : View.GONE);
            for (int mode : MODES) {
                ((TextView) findViewById(mode)).setTextColor(ContextCompat.getColor(this, mode == id ? R.color.cut_selected : R.color.white));
            }
            if (id == R.id.cut_mode_feather) {
                feather();
            }
        }
    }

    public void done() {
        // The motion screen's piece is already cut, so it may go back as it came.
        Bitmap result = cutBitmap != null ? cutBitmap : from == 999 ? sourceBitmap : null;
        if (result == null) {
            Toast.makeText(this, R.string.cut_trace_first, Toast.LENGTH_SHORT).show();
            return;
        }
        try (FileOutputStream out = openFileOutput("tmp191119", MODE_PRIVATE)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (from == -3 || from == -6) {
            Intent intent = new Intent(this, FrameEditorActivity.class);
            intent.putExtra("fromFrame", from);
            intent.putExtra("selectedImagePath", getIntent().getStringExtra("path"));
            intent.putExtra("MAX_SIZE", ViewUtils.getMaxSize(this, 1, 1500.0f));
            intent.putExtra("orientationImage", getIntent().getIntExtra("orientationImage", 0));
            intent.putExtra("shop", getIntent().getBooleanExtra("shop", false));
            startActivity(intent);
        } else {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropView != null) {
            cropView.recycle();
        }
    }
}
