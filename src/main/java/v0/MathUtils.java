/*
 * Static integer and float helpers; Detector uses round and distance.
 */
package v0;

public final class MathUtils {

    public static int sum(int[] array) {
        int count = 0;
        for (int a : array) {
            count += a;
        }
        return count;
    }

    public static int round(float d) {
        // Adding 0.5 in the direction of the sign before the truncating cast rounds halves away
        // from zero: 2.5 gives 3, -2.5 gives -3 and 1.4 gives 1.
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    public static float distance(int aX, int aY, int bX, int bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static float distance(float aX, float aY, float bX, float bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

}
