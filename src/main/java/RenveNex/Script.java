package RenveNex;

/**
 * A level script: the commands SkillController.execute runs one by one. Each command is an opcode
 * followed by its arguments.
 */
public final class Script {
    public int[][] commands;

    public Script(int[][] commands) {
        this.commands = commands;
    }
}
