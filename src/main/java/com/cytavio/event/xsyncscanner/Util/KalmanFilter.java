/*
 * Smooths a scalar stream with a one-dimensional Kalman filter. The getInstance singleton starts
 * at 0, and each update moves the estimate toward the measurement by the gain K.
 */
package com.cytavio.event.xsyncscanner.Util;

public class KalmanFilter {

    private double Q = 0.00001;
    private double R = 0.001;
    private double X = 0.0, P = 1.0, K;

    private static KalmanFilter instance;

    KalmanFilter(double initValue) {
        this.X = initValue;
    }

    public static KalmanFilter getInstance() {
        if (instance == null) {
            instance = new KalmanFilter(0.0);
        }

        return instance;
    }

    private void measurementUpdate(){
        // With P = 1 the first gain is about 0.999, then P drops to about 0.001 and the second
        // gain is about 0.5, so later readings move X less.
        K = (P+Q)/(P+Q+R);
        P = R*(P+Q)/(R+P+Q);
    }

    public double update(double measurement){
        measurementUpdate();
        double result = X+(measurement-X)*K;
        X = result;
        return result;
    }
}
