/**
 * The event log: counter steps and commands the trigger scripts report, printed as they come
 * unless locked. bonusTime is the time left on the bonus bar a level draws when its door opens.
 */
public final class EventLog {
    static boolean locked;
    static int bonusTime;

    static void record(int value, int triggerId) {
        if (!locked) {
            System.out.println("log " + triggerId + " = " + value);
        }
    }

    static void command(int command, int arg, int[] data) {
        if (!locked) {
            StringBuffer line = new StringBuffer("command " + command + " " + arg);
            for (int i = 0; i < data.length; i++) {
                line.append(' ').append(data[i]);
            }
            System.out.println(line);
        }
    }
}
