/*
 * Draws its image through a perspective warp that follows the device's roll, read from the
 * accelerometer and the magnetic field sensor. The warp is enabled by a shared preference.
 * onResume rereads the preference and either shows the view and registers for both sensors, or
 * hides it and clears its image. onPause unregisters the sensors. onSizeChanged resets the two
 * corner quads, onSensorChanged moves the x coordinates of the destination corners, and onDraw
 * maps the source quad onto the destination quad with a poly-to-poly matrix. The host must call
 * onResume and onPause itself.
 */
package com.quavero.bigtime.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import com.quavero.bigtime.app.TbsApplicationMobile;

public class TbsPerspectiveImageView extends AppCompatImageView implements SensorEventListener {

    /**
     * The roll in degrees is shifted by this value and clamped to 0..90, and then used as a
     * fraction of this value.
     */
    private static final float INCLINATION_FACTOR = 90.0F;
    /**
     * The largest bottom inset on each side is one seventh of the view width.
     */
    private static final float WIDTH_FACTOR = 7.0F;
    /**
     * The top corners spread outward by one sixth of the bottom inset.
     */
    private static final float TOP_WIDTH_FACTOR = 6.0F;
    private static final int POINT_COUNT = 4;
    private static final int POLY_INDEX = 0;

    private boolean mPerspectiveEnabled = false;
    private final float[] mSource = new float[POINT_COUNT * 2]; // x,y for each point
    private final float[] mDestination = new float[POINT_COUNT * 2];  // x,y for each point
    private final Matrix mMatrix = new Matrix();

    private Sensor mAccelerometerSensor;
    /**
     * Replaced with a copy on each accelerometer event. The most recent values of both sensors are
     * combined on every event.
     */
    private float[] mGravityValueArray = new float[3];

    private Sensor mMagneticSensor;
    private float[] mGeomagneticValueArray = new float[3];
    private final float[] mOrientationValueArray = new float[3];

    private final float[] mRotationMatrix = new float[9];
    private final float[] mInclinationMatrix = new float[9];

    @SuppressWarnings("unused")
    public TbsPerspectiveImageView(final Context pContext) {
        this(pContext, null);
    }

    @SuppressWarnings("unused")
    public TbsPerspectiveImageView(final Context pContext, final AttributeSet pAttrs) {
        this(pContext, pAttrs, 0);
    }

    public TbsPerspectiveImageView(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init();
    }

    /**
     * Only reads the preference. Called from the constructor and again on each onResume, so a
     * changed setting takes effect on resume.
     */
    private void init() {
        final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mPerspectiveEnabled = myPrefs.getBoolean(TbsApplicationMobile.PREF_NAME_PERSPECTIVE_ENABLED, TbsApplicationMobile.PREF_NAME_PERSPECTIVE_ENABLED_DEFAULT);
    }

    /**
     * When disabled, or shown in a layout editor, the view is hidden and its bitmap is dropped,
     * and no sensors are registered.
     */
    public void onResume() {
        try {
            init();
            if (mPerspectiveEnabled && !isInEditMode()) {
                super.setVisibility(View.VISIBLE);
                registerListener();
            } else {
                super.setVisibility(View.INVISIBLE);
                super.setImageBitmap(null);
            }
        } catch (final Exception e) {
            error("onResume()", e);
        }
    }

    /**
     * Nulls the sensor fields while unregistering, so a second onPause without a resume
     * unregisters nothing.
     */
    public void onPause() {
        try {
            if (!isInEditMode()) {
                unregisterListener();
            }
        } catch (final Exception e) {
            error("onPause()", e);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
    }

    /**
     * Each sensor is registered only if the device has it. With one sensor missing, events still
     * arrive from the other.
     */
    private void registerListener() {

        final SensorManager myManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        mAccelerometerSensor = myManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticSensor = myManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (mAccelerometerSensor != null) {
            myManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mMagneticSensor != null) {
            myManager.registerListener(this, mMagneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    private void unregisterListener() {
        final SensorManager mySensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (mAccelerometerSensor != null) {
            mySensorManager.unregisterListener(this, mAccelerometerSensor);
            mAccelerometerSensor = null;
        }
        if (mMagneticSensor != null) {
            mySensorManager.unregisterListener(this, mMagneticSensor);
            mMagneticSensor = null;
        }
    }

    @Override
    protected void onSizeChanged(final int pW, final int pH, final int pOldW, final int pOldH) {
        super.onSizeChanged(pW, pH, pOldW, pOldH);
        // The source and destination quads both start as the view's own corners, in its own
        // coordinates as the canvas in onDraw uses them, so the warp is the identity until a
        // sensor event changes the destination. The order is top-left, top-right, bottom-right,
        // bottom-left, as x and y pairs.
        int myPoint = POLY_INDEX;
        mSource[myPoint++] = 0;
        mSource[myPoint++] = 0;
        mSource[myPoint++] = pW;
        mSource[myPoint++] = 0;
        mSource[myPoint++] = pW;
        mSource[myPoint++] = pH;
        mSource[myPoint++] = 0;
        mSource[myPoint] = pH;
        myPoint = POLY_INDEX;
        mDestination[myPoint++] = 0;
        mDestination[myPoint++] = 0;
        mDestination[myPoint++] = pW;
        mDestination[myPoint++] = 0;
        mDestination[myPoint++] = pW;
        mDestination[myPoint++] = pH;
        mDestination[myPoint++] = 0;
        mDestination[myPoint] = pH;
    }

    @Override
    protected void onDraw(final Canvas pCanvas) {
        try {
            if (!isInEditMode() && mPerspectiveEnabled) {
                pCanvas.save();
                mMatrix.reset();
                mMatrix.setPolyToPoly(mSource, POLY_INDEX, mDestination, POLY_INDEX, POINT_COUNT);
                pCanvas.concat(mMatrix);
            }
            super.onDraw(pCanvas);
            if (!isInEditMode() && mPerspectiveEnabled) {
                pCanvas.restore();
            }
        } catch (final Exception e) {
            error("onDraw()", e);
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent pSensorEvent) {
        try {
            if (Sensor.TYPE_ACCELEROMETER == pSensorEvent.sensor.getType()) {
                // The event's values are copied, since the platform may reuse the event.
                mGravityValueArray = pSensorEvent.values.clone();
            } else if (Sensor.TYPE_MAGNETIC_FIELD == pSensorEvent.sensor.getType()) {
                mGeomagneticValueArray = pSensorEvent.values.clone();
            }
            // The orientation's third value is the roll in radians. A roll of -90° gives 0, the
            // identity quad, and any roll of 0° or more is clamped to the full 90.
            SensorManager.getRotationMatrix(mRotationMatrix, mInclinationMatrix, mGravityValueArray, mGeomagneticValueArray);
            SensorManager.getOrientation(mRotationMatrix, mOrientationValueArray);
            float myInclination = (float) Math.toDegrees(mOrientationValueArray[2]) + INCLINATION_FACTOR;
            if (myInclination > INCLINATION_FACTOR) {
                myInclination = INCLINATION_FACTOR;
            } else if (myInclination < 0) {
                myInclination = 0;
            }
            // For example, with a width of 700 at full inclination, myDiff is 100. The top-left x
            // becomes about -16.7 and the top-right x about 716.7. The bottom-right x becomes 600
            // and the bottom-left x 100, so the bottom narrows and the top widens. Only x values
            // change, and the y values stay as set in onSizeChanged.
            final float myDiff = (getWidth() / WIDTH_FACTOR) * myInclination / INCLINATION_FACTOR;
            mDestination[0] = -(myDiff / TOP_WIDTH_FACTOR);
            mDestination[2] = getWidth() + (myDiff / TOP_WIDTH_FACTOR);
            mDestination[4] = getWidth() - myDiff;
            mDestination[6] = myDiff;
            // Requests a redraw so onDraw rebuilds the matrix from the new corners.
            invalidate();
        } catch (final Exception e) {
            error("onSensorChanged()", e);
        }
    }

    protected void debug(final String pMethod, final String pMessage) {
        if (TbsApplicationMobile.isDebug()) {
            Log.d(this.getClassName() + " " + pMethod, pMessage);
        }
    }

    /**
     * Builds a message from the exception's class and text. A null exception gives an empty
     * message.
     */
    protected void error(final String pMethod, final Exception pException) {
        error(pMethod, pException == null ? "" : "Caught " + pException.getClass().getName() +
                                                  ", message=" + pException.getMessage() + ".", pException);
    }

    protected void error(final String pMethod, final String pMessage, final Exception pException) {
        Log.e(this.getClassName() + " " + pMethod, pMessage);
        if (pException != null) {
            pException.printStackTrace();
        }
    }

    /**
     * Returns the part after the last dot, so a.b.C gives C, and a name with no dot is returned
     * whole.
     */
    protected String getClassName() {
        final String classNameFull = this.getClass().getName();
        int lastDot = classNameFull.lastIndexOf('.');
        return (lastDot == -1 ? classNameFull : classNameFull.substring(lastDot + 1));
    }
}
