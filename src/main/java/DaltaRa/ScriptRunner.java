/*
 * Runs compiled game scripts as a small register machine. loadText supplies an int code array and
 * a string pool, and each runScript call fetches and dispatches up to opsPerFrame instructions
 * against 800 registers and a 16-entry call stack. Operand codes below 800 name registers. Larger
 * codes are constants with 800 or 1600 subtracted, and both the offset and the exact threshold
 * vary by opcode. Handlers draw shapes, images and laid-out text, drive the shared animation array
 * an and PuzzleCanvas2's static fields, build menu items and touch slots, control music, and read
 * or persist the options array through record stores. resetState must run before loadText and
 * runScript, because it sets the budget of 60 instructions (0 until then) and discards any loaded
 * code.
 */
package DaltaRa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Most script-visible state is static: programCounter, options, the item arrays, slotCount and an.
 * Two instances would therefore share one program counter and one item list. The registers, code,
 * stack and the slot rectangle arrays belong to each instance.
 */
public final class ScriptRunner {
    /**
     * Frame counter shared by both drawLoading modes. Because it is static, it keeps its value
     * across calls and instances, so a switch of mode carries on from wherever the other mode left
     * it.
     */
    private static int loadingFrame = 0;
    /**
     * Shared settings and script values, 800 entries. Indices 11 to 14 are persisted: 12 is
     * range-checked 0 to 5 before applyVolume, 13 triggers a vibrate(100) when set to 1, and 14
     * selects frameLimit. Opcodes 51 and 52 read and write any index, and opDispatchCommand writes
     * results into 40, 41, 43 to 45, 57 and 59.
     */
    public static int[] options = new int[800];

    //脚本编译引擎的各种属性
    private int justifyTime = 0;
    /**
     * Compiled script words, each opcode followed by its operands and indexed by programCounter.
     * loadText sets it and resetState drops it to null, so loadText must follow every resetState
     * or the first fetch in runScript throws NullPointerException.
     */
    private int[] code = null;
    /**
     * Operand codes 0 to 799 index this array. resetState and opcodes 54 and 55 replace it with a
     * fresh zeroed array instead of clearing it in place.
     */
    private int[] register = new int[800];    //所有的寄存器
    /**
     * String pool of the loaded script. Text operands arrive as a (length, start) pair that slices
     * it, so length 5 with start 12 yields characters 12 to 16.
     */
    private String scriptText;
    /**
     * Scratch text slots. Opcode 3 fills entries 0 and 1, and opSetTrackName and opCreateSprite
     * overwrite entry 0.
     */
    private String[] strings = new String[10];

    /**
     * Parallel per-item arrays for menu objects added by opcode 21, written at index itemCount
     * with room for 20 entries. clearItems sets them back to -1, 0 or null.
     */
    public static int[] itemIDs = new int[20];
    public static int[] itemXs = new int[20];
    public static int[] itemYs = new int[20];
    public static int[] itemArg3 = new int[20];
    public static int[] itemArg4 = new int[20];
    public static int[] itemArg5 = new int[20];
    public static int[] itemArg6 = new int[20];
    /**
     * Item kind from opcode 21. Type 0 prepares one sprite, types 1 and 3 prepare three
     * consecutive sprites, and type 2 prepares four.
     */
    public static int[] itemTypes = new int[20];
    /**
     * Index into options whose value selects the highlighted part of a type 1 to 3 item. When
     * options at that index is -1, the item's own x field is used instead.
     */
    public static int[] itemOptionIndex = new int[20];
    /**
     * Alignment codes consumed by opAlignItems: 1 centres the item, 2 copies the previous item's
     * x, and 3 matches right edges with it.
     */
    private static int[] itemAligns = new int[20];
    /**
     * Item label sliced from the string pool with surrounding spaces trimmed.
     */
    public static String[] itemNames = new String[20];

    /**
     * Animation index recorded by opcode 118, with pressedX and pressedY beside it. After
     * clearItems all three are -1.
     */
    public static int itemPressed = -1;
    public static int pressedX = -1;
    public static int pressedY = -1;

    /**
     * Selectable rectangles appended at slotCount by opcodes 107 and 150, up to 20 entries.
     */
    public int[] slotXs = new int[20];
    public int[] slotYs = new int[20];
    public int[] slotWidths = new int[20];
    public int[] slotHeights = new int[20];
    /**
     * Opcode 107 stores -1 here. Opcode 150 stores its raw fifth operand, which opcode 149 jumps
     * to, using the current key code as the slot index.
     */
    public int[] slotTargets = new int[20];    //按键对应的跳转地址
    /**
     * Raw key value stored by opcode 107. Opcode 150 and clearItems store 0.
     */
    public int[] slotKeys = new int[20];

    /**
     * Next free slot index. It is static although the slot arrays belong to the instance. Opcodes
     * 119 and 149 reset it to 0 after their jump.
     */
    public static int slotCount;
    /**
     * Set to 1 by opcodes 21 and 94, and to 0 by opcodes 92 and 93 and by clearItems.
     */
    public static int itemCreated = 0;
    /**
     * Number of items stored by opcode 21. opHideItems and opAlignItems walk the first itemCount
     * entries.
     */
    public static int itemCount = 0;
    /**
     * Copied into a register by opcode 22 once key code 8 arrives. This class only ever writes 0
     * to it.
     */
    public static int choice = 0;
    /**
     * Index of the next word in code. Every handler must advance it by exactly its operand count,
     * otherwise the next dispatch reads an operand as an opcode. Neither resetState nor loadText
     * sets it.
     */
    public static int programCounter = 0;

    /**
     * 0 when no opcode 22 wait is in progress. During a wait it holds runFlag from the start of
     * the wait plus 1: 2 for true, 1 for false.
     */
    private int state;
    /**
     * Animation index followed by opcode 10, which copies its position minus the offsets into the
     * cursor. It is -1 after resetState or opcodes 54 and 55.
     */
    private int trackedSprite;
    /**
     * Offsets subtracted from the tracked sprite's position to obtain cursorX and cursorY. They
     * stay at 320 and 300 until the first opcode 10.
     */
    private int trackOffsetX = 320;
    private int trackOffsetY = 300;

    //每帧执行的指令数
    private int opsPerFrame;

    //栈处理
    private int[] stack = new int[16];
    /**
     * Number of return addresses on the stack. Calls push only while it is below 16, and returns
     * pop only while it is above 0.
     */
    private int stackPtr = 0;

    /**
     * Set by opcode 1 and cleared by opcode 2. Opcode 22 clears it for the duration of a wait and
     * restores the saved value afterwards.
     */
    private static boolean runFlag;
    /**
     * True while an opcode 4 wait is counting. When it is false, the next opcode 4 starts a fresh
     * wait by zeroing waitTicks.
     */
    public static boolean waiting;
    /**
     * Cleared by opcode 4 when its wait ends and by resetState. This class never sets it to true.
     */
    public static boolean waitActive;
    /**
     * Tracks which of opcode 54's two dispatches comes next.
     */
    private boolean secondPass;
    /**
     * Compared against opcode 4's count. This class only resets it to 0, so a wait finishes only
     * after the value is raised past the count.
     */
    public static int waitTicks;

    /**
     * Animation slots addressed by script operands, each at its x and y position.
     */
    public static MyAnimation[] an = new MyAnimation[130];

    private MusicPlayer musicPlayer = null;
    private GlyphUtil glyphUtil = null;
    private PuzzleCanvas2 gameScreen = null;
    /**
     * Strip image loaded once in the constructor. Scene 65 in opDrawObject shows a 32-row band of
     * it. It stays null if loading fails.
     */
    private Image infoImage;
    /**
     * Text last laid out by opcode 129. opDrawObject reads its third character in scene 65 and
     * empties it in any other scene.
     */
    private String infoText = "";

    /**
     * Stores the three collaborators, then loads the info strip. An IOException is printed and
     * leaves infoImage null instead of failing construction.
     */
    public ScriptRunner(MusicPlayer musicPlayer, GlyphUtil glyphUtil, PuzzleCanvas2 gameScreen) {
        this.musicPlayer = musicPlayer;
        this.glyphUtil = glyphUtil;
        this.gameScreen = gameScreen;
        try {
            infoImage = Image.createImage("/png/info.png");
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    //绘制载入动画
    final public int drawLoading(Graphics g, int mode)
    {
        // Mode 0 draws one of four frames of the loading strip and returns the frame number, 1 to 4.
        // Mode 1 draws a progress bar and returns 1. Both modes share the static loadingFrame, so
        // switching modes carries on from its current value.
        if(mode == 0)
        {
            //画白色的底
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            // Pre-increment then modulo keeps loadingFrame in 0 to 3. Coming from mode 1 at 12 gives 13
            // % 4 = 1.
            loadingFrame = ++loadingFrame % 4;
            // Each of the four frames repaints the black band at y 153 and the same two base
            // images, then one 12-pixel tile at (188,147), (200,147), (200,160) or (188,160). Over
            // four calls the tile therefore steps round the corners of a square.
            if(loadingFrame == 0)
            {
                g.setColor(0);
                g.fillRect(0, 153, 240, 14);
                PuzzleCanvas2.drawImageRegion(g, 130, 155, 50, 10, PuzzleCanvas2.backgroundImage3, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 185, 145, 29, 29, PuzzleCanvas2.backgroundImage4, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 188, 147, 12, 12, PuzzleCanvas2.blockImage, 0, 0);
                // The trailing black bar narrows and shifts each frame: x 170 width 12, then x 173
                // width 10, then x 178 width 8, and no bar in the fourth frame.
                g.fillRect(170, 153, 12, 14);
                return 1;
            }
            if(loadingFrame == 1)
            {
                g.setColor(0);
                g.fillRect(0, 153, 240, 14);
                PuzzleCanvas2.drawImageRegion(g, 130, 155, 50, 10, PuzzleCanvas2.backgroundImage3, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 185, 145, 29, 29, PuzzleCanvas2.backgroundImage4, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 200, 147, 12, 12, PuzzleCanvas2.buttonImage, 0, 0);
                g.fillRect(173, 153, 10, 14);
                return 2;
            }
            if(loadingFrame == 2)
            {
                g.setColor(0);
                g.fillRect(0, 153, 240, 14);
                PuzzleCanvas2.drawImageRegion(g, 130, 155, 50, 10, PuzzleCanvas2.backgroundImage3, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 185, 145, 29, 29, PuzzleCanvas2.backgroundImage4, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 200, 160, 12, 12, PuzzleCanvas2.boardImage, 0, 0);
                g.fillRect(178, 153, 8, 14);
                return 3;
            }
            if(loadingFrame == 3)
            {
                g.setColor(0);
                g.fillRect(0, 153, 240, 14);
                PuzzleCanvas2.drawImageRegion(g, 130, 155, 50, 10, PuzzleCanvas2.backgroundImage3, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 185, 145, 29, 29, PuzzleCanvas2.backgroundImage4, 0, 0);
                PuzzleCanvas2.drawImageRegion(g, 188, 160, 12, 12, PuzzleCanvas2.digitImage, 0, 0);
                return 4;
            }
        }

        if(mode == 1)
        {
            //进度条
            if(++loadingFrame > 12)
            {
                loadingFrame = 0;
            }
            g.setColor(0x494955);
            g.fillRect(59, 198, 124, 11);
            g.setColor(0x00FF55);
            // loadingFrame runs 1 to 12 and then wraps to 0, so the bar is 0 to 120 pixels wide
            // inside the 124-pixel frame, inset by 2.
            g.fillRect(61, 200, loadingFrame * 10, 7);
            // Restores black as the current colour so later drawing does not inherit the green.
            g.setColor(0);
        }
        // Reached for mode 1 and for any mode other than 0 or 1. An unknown mode draws nothing and
        // still returns 1.
        return 1;
    }

    /**
     * Creates the first-boot store with one record holding options[11] as a 4-byte big-endian int,
     * but only when the store is missing; an existing store is left as it is. I/O and storage
     * errors are swallowed, and the result is 1 in every case.
     */
    private static int writeFirstBoot() {
        if(!recordExists("AK_01first_boot.dat"))
        {
            try {
                RecordStore configStore = RecordStore.openRecordStore("AK_01first_boot.dat", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(options[11]);
                dos.flush();
                byte[] buffer = baos.toByteArray();
                // On a newly created store this becomes record 1.
                configStore.addRecord(buffer, 0, buffer.length);
                dos.close();
                baos.close();
                configStore.closeRecordStore();
            } catch (IOException e) {
            } catch (RecordStoreException e) {
            }
        }
        // Opcode 108 command 35 is the only caller here, and it ignores this result.
        return 1;
    }

    //清除按键状态
    final public void reset() {
        // Clears the pending key and wait state and re-enables input. Jump opcodes call it after a
        // match so the same key press is not matched again by the next instruction.
        PuzzleCanvas2.keyCode = 0;
        PuzzleCanvas2.waitState = 0;
        PuzzleCanvas2.active = 1;
    }

    /**
     * Static equivalents of opcodes 144 and 145, callable without an instance.
     */
    public static void lockInput() {
        PuzzleCanvas2.active = 0;
    }

    public static void unlockInput() {
        PuzzleCanvas2.active = 1;
    }

    //初始化游戏各个参数
    private void clearItems()
    {
        // -1 marks an empty entry in every item and slot array; types, alignments and keys go to
        // 0.
        for(int i = 0; i < 20; i++)
        {
            itemIDs[i] = -1;
            itemXs[i] = -1;
            itemYs[i] = -1;
            itemArg3[i] = -1;
            itemArg4[i] = -1;
            itemArg5[i] = -1;
            itemArg6[i] = -1;
            itemTypes[i] = 0;
            itemOptionIndex[i] = -1;
            itemAligns[i] = 0;
            itemNames[i] = null;
            slotXs[i] = -1;
            slotYs[i] = -1;
            slotWidths[i] = -1;
            slotHeights[i] = -1;
            slotTargets[i] = -1;
            slotKeys[i] = 0;
        }
        itemPressed = -1;
        pressedX = -1;
        pressedY = -1;
        slotCount = 0;
        choice = 0;
        itemCount = 0;
        itemCreated = 0;
    }

    private static void verify() {
        if(options[11] < 0 && options[11] > 2)
        {
            options[11] = 1;
        }
        if(options[12] < 0 && options[12] > 1)
        {
            options[12] = 1;
        }
        if(options[13] < 0 && options[13] > 1)
        {
            options[13] = 1;
        }
        if(options[14] < 0 && options[14] > 2)
        {
            options[14] = 1;
        }
    }

    /**
     * Reads record i of the settings store into options[10 + i], one int per record, so four
     * records fill options 11 to 14. A missing store leaves options untouched. An I/O or storage
     * error stops the loop and keeps the values already read. 1 is returned on every path.
     */
    private int loadSaveDatas() {
        ScriptRunner.verify();
        if(recordExists("AK_01env.dat"))
        {
            try
            {
                RecordStore configStore = RecordStore.openRecordStore("AK_01env.dat", true);
                for (int i = 1; i <= configStore.getNumRecords(); i++)
                {
                    //按照顺序每次读出一条
                    ByteArrayInputStream bais = new ByteArrayInputStream(configStore.getRecord(i));
                    DataInputStream dis = new DataInputStream(bais);
                    // Record 1 lands in options[11] and record 4 in options[14]. Each record's
                    // first four bytes are read as a big-endian int.
                    options[11 + i - 1] = dis.readInt();
                    dis.close();
                    bais.close();
                }
                configStore.closeRecordStore();
                return 1;
            }
            catch (IOException e) {
            }
            catch (RecordStoreException e) {
            }
        }
        return 1;
    }

    /**
     * Writes options 11 to 14 into the settings store, creating it. In an empty store the four
     * values become records 1 to 4. Once four records exist, record i is overwritten with
     * options[10 + i].
     */
    private int saveDatas()
    {
        ScriptRunner.verify();
        {
            try {
                RecordStore configStore = RecordStore.openRecordStore("AK_01env.dat", true);
                for (int i = 1; i <= 4; i++)
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    dos.writeInt(options[11 + i - 1]);
                    dos.flush();
                    byte[] data = baos.toByteArray();
                    if (configStore.getNumRecords() < 4)
                    {
                        configStore.addRecord(data, 0, data.length);
                    }
                    else
                    {
                        configStore.setRecord(i, data, 0, data.length);
                    }
                    dos.close();
                    baos.close();
                }
                configStore.closeRecordStore();
                return 1;
            } catch (IOException e) {
            } catch (RecordStoreException e) {
            }
        }
        return 1;
    }

    //删除除首次启动标记以外的所有存档
    private int deleteSaveDatas() {
        // Lists every record store of the suite and deletes all of them except the first-boot
        // store, then asks the game screen to reset its progress. A RecordStoreException ends the
        // loop and returns 0, possibly after some stores are already gone and without the progress
        // reset.
        try {
            String[] recordList = RecordStore.listRecordStores();
            for (int i = 0; recordList != null && i < recordList.length; i++)
            {
                // Names are compared exactly, with no trimming.
                if(recordList[i].compareTo("AK_01first_boot.dat") != 0)
                {
                    RecordStore.deleteRecordStore(recordList[i]);
                }
            }
            gameScreen.resetProgress();
            return 1;
        } catch (RecordStoreException e) {
            return 0;
        }
    }

    /**
     * Thin wrapper so callers outside this class can reapply the current volume.
     */
    public final void applyVolume() {
        musicPlayer.applyVolume();
    }

    /**
     * Reapplies the volume, then maps options[14] to PuzzleCanvas2.frameLimit: 0 gives 70, 1 gives
     * 50 and 2 gives 30. Any other value is rewritten to 1 with limit 50, so this also repairs a
     * bad stored setting in memory. Returns 1.
     */
    public final int applySpeed() {
        musicPlayer.applyVolume();
        if(options[14] >= 0 && options[14] <= 2)
        {
            if(options[14] == 0)
                PuzzleCanvas2.frameLimit = 70;
            if(options[14] == 1)
                PuzzleCanvas2.frameLimit = 50;
            if(options[14] == 2)
                PuzzleCanvas2.frameLimit = 30;
        }
        else
        {
            options[14] = 1;
            PuzzleCanvas2.frameLimit = 50;
        }
        return 1;
    }

    //是否存在
    public static boolean recordExists(String filename)
    {
        // Compares store names exactly, trimming only the requested name. When listRecordStores
        // returns null, no name is present.
        String[] recordList = RecordStore.listRecordStores();
        boolean exist = false;
        if (recordList == null)
        {
            System.out.println(filename + " path " + exist);
            return exist;
        }
        for (int i = 0; i < recordList.length; i++)
        {
            String name = recordList[i];
            System.out.println(name + " " + i);
            if(name.compareTo(filename.trim()) == 0)
            {
                exist = true;
                break;
            }
        }
        System.out.println(filename + " path " + exist + " " + recordList.length);
        return exist;
    }

    //初始化游戏
    public final int loadOptions() {
        // With a settings store present, its records overwrite options 11 upward, then speed and
        // volume are applied. Otherwise defaults are set, an older single-record "option" store
        // overrides them if it exists, and the result is saved. That save creates the settings
        // store, so later calls take the first branch.
        if (recordExists("AK_01env.dat"))
        {
            this.loadSaveDatas();
            this.applySpeed();
        }
        else
        {
            // Defaults for a first run. options[4] is also zeroed on this path, but not when the
            // settings store exists.
            options[11] = 1;
            options[12] = 1;
            options[13] = 1;
            options[14] = 1;
            options[4] = 0;
            if(options[12] >= 0 && options[12] <= 5)
            {
                musicPlayer.applyVolume();
            }

            // Record 1 of the option store holds options 11 to 14 as four consecutive big-endian
            // ints, the layout opSaveAndExit writes. A short record throws EOFException, which is
            // printed, and the values read before it are kept.
            if (recordExists("option"))
            {
                try
                {
                    RecordStore configStore = RecordStore.openRecordStore("option", true);
                    ByteArrayInputStream bais = new ByteArrayInputStream(configStore.getRecord(1));
                    DataInputStream dis = new DataInputStream(bais);
                    options[11] = dis.readInt();
                    options[12] = dis.readInt();
                    options[13] = dis.readInt();
                    options[14] = dis.readInt();
                    dis.close();
                    bais.close();
                    configStore.closeRecordStore();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The midlet's sound flag replaces option 12 with 1 or 0, so whatever volume the
            // option store held does not survive this step.
            if(!PuzzleMidlet.options.soundEnabled)
                options[12] = 0;
            else
                options[12] = 1;
            this.saveDatas();
            this.applySpeed();
        }
        return 1;
    }

    //游戏重置
    public final void resetState() {
        // Returns the interpreter to idle: input unlocked, no sprites handed out, no code, zeroed
        // registers, items and slots cleared, draw queue and scene cleared, call stack emptied,
        // and a budget of 60 instructions per frame. programCounter is not changed here.
        reset();
        PuzzleCanvas2.nextAnimation = 0;
        // Dropping the code forces a loadText before the next runScript.
        code = null;
        register = new int[800];
        trackedSprite = -1;
        clearItems();
        state = 0;
        choice = 0;
        itemCount = 0;
        runFlag = true;
        secondPass = false;
        justifyTime = 0;
        PuzzleCanvas2.clearScene();
        PuzzleCanvas2.resetDrawQueue();
        waiting = false;
        waitActive = false;
        // 60 instructions per runScript call, until opcode 152 picks a value between 3 and 79.
        opsPerFrame = 60;
        for(int i = 0; i < 16; i++)
        {
            stack[i] = 0;
        }
        // Emptying the stack means a return after a reset resumes nowhere; opcode 154 simply does
        // nothing when stackPtr is 0.
        stackPtr = 0;
    }

    /**
     * Reads four bytes as a little-endian int. For example, bytes 0x10, 0x27, 0x00, 0x00 give
     * 0x2710, which is 10000. A byte whose read throws IOException counts as 0.
     */
    public static int read(DataInputStream dis)
    {
        int[] values = new int[4];
        for(int j = 0; j < 4; j++)
        {
            try {
                values[j] = dis.read();
            } catch (IOException e) {
            }
        }
        //低位字节在前
        long i = 0L;
        // Walking from the last byte to the first builds the value with its most significant byte
        // first.
        for(int j = values.length - 1; j >= 0; j--) {
            i = i << 8;
            i = i | values[j];
        }
        // Narrowing to int keeps the low 32 bits, so four 0xFF bytes give -1.
        return (int) i;
    }

    public final void loadText(String text)
    {
        // Loads /txt/ plus the trimmed name through TextFile, then takes its code words and string
        // pool, replacing any previous script. programCounter is left where it was.
        TextFile textFile = new TextFile();
        textFile.load("/txt/" + text.trim());
        this.code = textFile.getCode();
        this.scriptText = textFile.getStrings();
        // Asks for a collection so the previous script's arrays can be reclaimed before the new
        // one runs.
        System.gc();
    }

    /**
     * Operands are the destination register (raw index), then the low and high bounds. The bounds
     * use the 800 offset, so 805 means the constant 5 and 12 means the value of register 12.
     * randomInRange's result is stored unchanged.
     */
    private int opRandom()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        this.register[ints[0]] = PuzzleCanvas2.randomInRange(ints[1], ints[2]);
        return 1;
    }

    /**
     * Consumes and decodes three operands and stores nothing, which keeps programCounter aligned
     * with the next opcode.
     */
    private int opReadThree()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        return 1;
    }

    /**
     * Operand order is the track index, then the (length, start) name pair. The name is sliced
     * before the index is decoded. With the 800 offset, 803 stores the name in trackNames[3].
     */
    private int opSetTrackName()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        this.strings[0] = this.scriptText.substring(start, start + length);
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        PuzzleCanvas2.trackNames[ints[0]] = this.strings[0];
        return 1;
    }

    //播放或关闭音乐
    private int opPlayMusic()
    {
        // Track index and mode both use the 1600 offset, so 1602 means 2. Mode 0 plays
        // trackNames[index] with play's second argument false, mode 1 with true, and mode 2 closes
        // the player. Any other mode does nothing.
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[1] == 0) {
            this.musicPlayer.play(PuzzleCanvas2.trackNames[ints[0]], false);
        }
        if(ints[1] == 1) {
            this.musicPlayer.play(PuzzleCanvas2.trackNames[ints[0]], true);
        }
        if(ints[1] == 2) {
            this.musicPlayer.close();
        }
        return 1;
    }

    /**
     * The destination register is raw and not decoded. The same holds for opLoadCursorY.
     */
    private int opLoadCursorX()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        this.register[ints[0]] = PuzzleCanvas2.cursorX;
        return 1;
    }

    private int opLoadCursorY()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        this.register[ints[0]] = PuzzleCanvas2.cursorY;
        return 1;
    }

    /**
     * Copies options[n] into a raw destination register. n uses the 1600 offset, so 1612 reads
     * options[12], while a code below 800 takes n from that register.
     */
    private int opLoadSetting()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        this.register[ints[0]] = ScriptRunner.options[ints[1]];
        return 1;
    }

    /**
     * Sets options[index] to value. Both operands turn into constants at 799 and drop 1600, so
     * operands 1614 and 1601 set options[14] to 1. A value changed this way reaches storage only
     * through saveDatas or opSaveAndExit.
     */
    private int opStoreSetting()
    {
        int[] ints = new int[2];
        ints[0] = code[programCounter++];
        ints[1] = code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = register[ints[1]];
        }
        ScriptRunner.options[ints[0]] = ints[1];
        return 1;
    }

    /**
     * Zeroes the register named by the raw operand.
     */
    private int opClearRegister()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        this.register[ints[0]] = 0;
        return 1;
    }

    /**
     * The first dispatch steps programCounter back onto this opcode and returns 1, so the next
     * loop iteration runs it again, or the next call if the budget is spent. The second dispatch
     * clears registers, items, waiting and tracking state and returns -1. runScript then returns
     * 0, with programCounter past the opcode.
     */
    private int opLoopToggle()
    {
        if (!secondPass) {
            programCounter--;
            secondPass = true;
            return 1;
        }
        secondPass = false;
        register = new int[800];
        trackedSprite = -1;
        clearItems();
        state = 0;
        choice = 0;
        itemCount = 0;
        runFlag = true;
        waiting = false;
        return -1;
    }

    /**
     * Clears the same script state as opcode 54's second pass, and also unlocks input, hides the
     * dialog and zeroes the move count. The result 2 makes runScript return -1, the same as opcode
     * 159. It neither loads code nor moves programCounter.
     */
    private int opResetScene()
    {
        register = new int[800];
        trackedSprite = -1;
        clearItems();
        state = 0;
        choice = 0;
        itemCount = 0;
        runFlag = true;
        waiting = false;
        PuzzleCanvas2.active = 1;
        PuzzleCanvas2.dialogVisible = false;
        PuzzleCanvas2.moveCount = 0;
        return 2;
    }

    /**
     * A zero-length line plots one pixel. Coordinates use threshold 799 with offset 800, so 810
     * gives 10 and 799 gives -1.
     */
    private int opDrawPoint(Graphics g)
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        g.drawLine(ints[0], ints[1], ints[0], ints[1]);
        return 1;
    }

    /**
     * Four endpoints with the 1600 offset. 1590 decodes to -10, so a line may start off-screen.
     */
    private int opDrawLine(Graphics g)
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        g.drawLine(ints[0], ints[1], ints[2], ints[3]);
        return 1;
    }

    /**
     * x, y, width and height in drawRect order, decoded like opDrawLine. opFillRect below takes
     * the same operands.
     */
    private int opDrawRect(Graphics g)
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        g.drawRect(ints[0], ints[1], ints[2], ints[3]);
        return 1;
    }

    private int opFillRect(Graphics g)
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        g.fillRect(ints[0], ints[1], ints[2], ints[3]);
        return 1;
    }

    /**
     * x, y, width, height, start angle and arc angle, all with the 1600 offset. Operands 1600,
     * 1600, 1640, 1640, 1600, 1960 draw a full 40-pixel circle at the origin.
     */
    private int opDrawArc(Graphics g)
    {
        int[] ints = new int[6];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 1600;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        g.drawArc(ints[0], ints[1], ints[2], ints[3], ints[4], ints[5]);
        return 1;
    }

    /**
     * Same operands and decoding as opDrawArc, filled.
     */
    private int opFillArc(Graphics g)
    {
        int[] ints = new int[6];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 1600;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        g.fillArc(ints[0], ints[1], ints[2], ints[3], ints[4], ints[5]);
        return 1;
    }

    /**
     * x and y are the top-left of the bounding square and the third operand is its side. 810, 810,
     * 830 draws a 30-pixel circle starting at (10, 10).
     */
    private int opDrawCircle(Graphics g)
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        g.drawArc(ints[0], ints[1], ints[2], ints[2], 0, 360);
        return 1;
    }

    /**
     * Filled counterpart of opDrawCircle with the same operands.
     */
    private int opFillCircle(Graphics g)
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        g.fillArc(ints[0], ints[1], ints[2], ints[2], 0, 360);
        return 1;
    }

    /**
     * Consumes and decodes three operands with no other effect, keeping the program counter
     * aligned. opReadPair below does the same.
     */
    private int opReadItem()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        return 1;
    }

    private int opReadPair()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        return 1;
    }

    //当前游戏用图片名称
    private int opLoadImage()
    {
        // Loads the named image into piece ints[0], resets its state to 0 and sets its imageLoaded
        // flag. The old image reference is dropped before the new load.
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        String string = this.scriptText.substring(start, start + length);
        PuzzleCanvas2.pieces[ints[0]].state = 0;
        PuzzleCanvas2.imageLoaded[ints[0]] = true;
        PuzzleCanvas2.pieces[ints[0]].name = string;
        if(PuzzleCanvas2.pieces[ints[0]].image != null)
            PuzzleCanvas2.pieces[ints[0]].image = null;
        PuzzleCanvas2.pieces[ints[0]].image = PuzzleCanvas2.loadImage(string);
        return 1;
    }

    /**
     * All seven operands decode with threshold 799 and offset 800, and the id indexes
     * PuzzleCanvas2.pieces. The scene overlays further down run on every call, so a script that
     * draws several objects repeats them each time.
     */
    private int opDrawObject(Graphics g)
    {
        int[] ints = new int[7];
        //逻辑id号 x y 宽 高 源x 源y
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 799) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 799) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 799) {
            ints[5] -= 800;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        if(ints[6] >= 799) {
            ints[6] -= 800;
        }
        else {
            ints[6] = this.register[ints[6]];
        }

        // Per-scene rules keyed on PuzzleCanvas2.scene. Scene 4 skips objects 31 and 12. Scene 62
        // draws every object except 15 and 12 seven pixels higher. Scene 57 with five slots draws
        // piece 0 at the origin instead. Scene 5 with four slots skips objects 2 and 23.
        if(PuzzleCanvas2.scene == 4) {
            if(ints[0] != 31 && ints[0] != 12)
            {
                Image image = PuzzleCanvas2.pieces[ints[0]].image;
                PuzzleCanvas2.isKnownName(PuzzleCanvas2.pieces[ints[0]].name);
                PuzzleCanvas2.drawImageRegion(g, ints[1], ints[2], ints[3], ints[4], image, ints[5], ints[6]);
            }
        }
        else if(PuzzleCanvas2.scene == 62)
        {
            if(ints[0] != 15 && ints[0] != 12)
            {
                Image image = PuzzleCanvas2.pieces[ints[0]].image;
                PuzzleCanvas2.isKnownName(PuzzleCanvas2.pieces[ints[0]].name);
                PuzzleCanvas2.drawImageRegion(g, ints[1], ints[2] - 7, ints[3], ints[4], image, ints[5], ints[6]);
            }
            else {
                Image image = PuzzleCanvas2.pieces[ints[0]].image;
                PuzzleCanvas2.isKnownName(PuzzleCanvas2.pieces[ints[0]].name);
                PuzzleCanvas2.drawImageRegion(g, ints[1], ints[2], ints[3], ints[4], image, ints[5], ints[6]);
            }
        }
        else if(PuzzleCanvas2.scene == 57 && slotCount == 5) {
            if(PuzzleCanvas2.pieces[0].image != null)
                g.drawImage(PuzzleCanvas2.pieces[0].image, 0, 0, 0);
        }
        else if(PuzzleCanvas2.scene != 5 || slotCount != 4 || ints[0] != 2 && ints[0] != 23)
        {
            Image image = PuzzleCanvas2.pieces[ints[0]].image;
            PuzzleCanvas2.isKnownName(PuzzleCanvas2.pieces[ints[0]].name);
            PuzzleCanvas2.drawImageRegion(g, ints[1], ints[2], ints[3], ints[4], image, ints[5], ints[6]);
        }
        // In scene 2 with four slots, pieces 22 and 23 are drawn at the bottom corners when they
        // have images. Their bottoms sit 10 pixels above the screen bottom. Piece 22 is at x 2,
        // and piece 23's right edge overhangs the 240-pixel width by 5.
        if(PuzzleCanvas2.scene == 2)
        {
            if(PuzzleCanvas2.pieces[22].image != null && slotCount == 4)
            {
                g.drawImage(PuzzleCanvas2.pieces[22].image, 2, 320 - PuzzleCanvas2.pieces[22].image.getHeight() - 10, 0);
            }
            if(PuzzleCanvas2.pieces[23].image != null && slotCount == 4)
            {
                g.drawImage(PuzzleCanvas2.pieces[23].image, 240 - PuzzleCanvas2.pieces[23].image.getWidth() + 5,
                        320 - PuzzleCanvas2.pieces[23].image.getHeight() - 10, 0);
            }
        }
        if(PuzzleCanvas2.scene == 65)
        {
            // Scene 65 resets the clip to the full screen and draws the two labels in the bottom
            // corners, 5 pixels in from the side and 5 above the bottom edge; the right one is
            // aligned by its own width. It then draws piece 1 at (62, 128).
            g.setClip(0, 0, 240, 320);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("确定", 5, 320 - g.getFont().getHeight() - 5, 0);
            g.drawString("返回", 240 - g.getFont().stringWidth("返回") - 5, 320 - g.getFont().getHeight() - 5, 0);
            g.drawImage(PuzzleCanvas2.pieces[1].image, 62, 128, 0);

            // The strip appears only when infoText is longer than three characters and differs
            // from the fixed prompt text. The length test guarantees that a third character
            // exists.
            if(!infoText.equals("需要我的帮助吗?") && infoText.length() > 3)
            {
                if(PuzzleCanvas2.pieces[11].image != null)
                    g.drawImage(PuzzleCanvas2.pieces[11].image, -480, 200, 0);
                if(PuzzleCanvas2.pieces[12].image != null)
                    g.drawImage(PuzzleCanvas2.pieces[12].image, 0, 164, 0);

                // The third character picks a piece and a band of infoImage. The clip from (74,
                // 210), 166 by 32, exposes 32 rows: drawing at y 114 shows rows 96 to 127, at 210
                // rows 0 to 31, at 178 rows 32 to 63, and at 146 rows 64 to 95. One character
                // matches no branch and draws neither piece nor band.
                if(infoText.charAt(2) == '正')
                {
                    g.drawImage(PuzzleCanvas2.pieces[3].image, 100, 152, 0);
                    g.setClip(74, 210, 166, 32);
                    g.drawImage(infoImage, 74, 114, 0);
                }
                else if(infoText.charAt(2) == '暂')
                {
                    g.drawImage(PuzzleCanvas2.pieces[5].image, 100, 152, 0);
                    g.setClip(74, 210, 166, 32);
                    g.drawImage(infoImage, 74, 210, 0);
                }
                else if(infoText.charAt(2) == '较')
                {
                    g.drawImage(PuzzleCanvas2.pieces[7].image, 100, 152, 0);
                    g.setClip(74, 210, 166, 32);
                    g.drawImage(infoImage, 74, 178, 0);
                }
                else if(infoText.charAt(2) != '错')
                {
                    g.drawImage(PuzzleCanvas2.pieces[9].image, 100, 152, 0);
                    g.setClip(74, 210, 166, 32);
                    g.drawImage(infoImage, 74, 146, 0);
                }
                g.setClip(0, 0, 240, 320);
            }
        }
        else {
            // Any other scene empties infoText, so text from opcode 129 lasts only while scene 65
            // stays active.
            infoText = "";
        }
        // Scene 5 with four slots gets the same two corner labels as scene 65, in the small system
        // font.
        if(PuzzleCanvas2.scene == 5 && slotCount == 4)
        {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("确定", 5, 320 - g.getFont().getHeight() - 5, 0);
            g.drawString("返回", 240 - g.getFont().stringWidth("返回") - 5, 320 - g.getFont().getHeight() - 5, 0);
        }
        // Leaves a full-screen clip so later opcodes are not cut to scene 65's narrow band.
        g.setClip(0, 0, 240, 320);
        return 1;
    }

    /**
     * Quotes, tabs and carriage returns become spaces and the result is trimmed. Here the third
     * operand is used as the end index of the substring, not a length.
     */
    private int opDrawText(Graphics g)
    {
        // x and y use threshold 799 with offset 800. The text is drawn with its top-left corner at
        // (x, y) in the current font and colour.
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int size = this.code[programCounter++];
        int start = this.code[programCounter++];
        String string = this.scriptText.substring(start, size);
        ints[2] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        String text = string.replace('"', ' ').trim().replace('\t', ' ').trim().replace('\r', ' ').trim();
        if(text == " ")
        {
            text = "";
        }
        g.drawString(text, ints[0], ints[1], Graphics.TOP | Graphics.LEFT);
        System.out.println("temp_str= " + text);
        return 1;
    }

    /**
     * Index operand, then the name pair. The name goes to strings[0] and, together with the
     * decoded index (803 means 3), to createSprite.
     */
    private int opCreateSprite()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        this.strings[0] = this.scriptText.substring(start, start + length);
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        this.gameScreen.createSprite(ints[0], this.strings[0]);
        return 1;
    }

    /**
     * Decodes one index with the 800 offset and unloads that sprite.
     */
    private int opUnloadSprite()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        PuzzleCanvas2.unloadSprite(ints[0]);
        return 1;
    }

    /**
     * Nulls trackNames at the decoded index, 803 clearing entry 3.
     */
    private int opClearTrackName()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        PuzzleCanvas2.trackNames[ints[0]] = null;
        return 1;
    }

    /**
     * Passes both decoded values, threshold 799 with offset 800, to seekPlayer unchanged.
     */
    private int opSeekMusic()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        MusicPlayer.seekPlayer(ints[0], ints[1]);
        return 1;
    }

    /**
     * Reads one operand to stay aligned, then calls applyVolume, which takes no argument.
     */
    private int opApplyVolume()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        this.musicPlayer.applyVolume();
        return 1;
    }

    /**
     * Stores MusicPlayer.getVolume() in the register named by the raw operand.
     */
    private int opReadVolume()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        this.register[ints[0]] = MusicPlayer.getVolume();
        return 1;
    }

    /**
     * Only the second decoded value reaches vibrate. The first is read so the counter moves past
     * both.
     */
    private int opVibrate()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        this.gameScreen.vibrate(ints[1]);
        return 1;
    }

    /**
     * 0 unmutes, and any other decoded value mutes.
     */
    private int opSetMusicMute()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[0] == 0) {
            MusicPlayer.setMuted(false);
        }
        else {
            MusicPlayer.setMuted(true);
        }
        return 1;
    }

    /**
     * Stores 1 when muted and 0 otherwise, into a raw register.
     */
    private int opReadMuted()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        boolean val = MusicPlayer.isMuted();
        if(val) {
            this.register[ints[0]] = 1;
        }
        else {
            this.register[ints[0]] = 0;
        }
        return 1;
    }

    private int opReset()
    {
        this.reset();
        return 1;
    }

    /**
     * A code of 800 or more skips that half, so operands 5, 900 copy only keyCode into register 5.
     * opWriteState uses the same rule in the other direction.
     */
    private int opReadState()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] < 800) {
            this.register[ints[0]] = PuzzleCanvas2.keyCode;
        }
        if(ints[1] < 800) {
            this.register[ints[1]] = PuzzleCanvas2.waitState;
        }
        return 1;
    }

    private int opWriteState()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] < 800) {
            PuzzleCanvas2.keyCode = this.register[ints[0]];
        }
        if(ints[1] < 800) {
            PuzzleCanvas2.waitState = this.register[ints[1]];
        }
        return 1;
    }

    /**
     * Key value and target are raw words. A key operand of -16 also accepts key code -8. After a
     * jump, reset clears the key so the next check does not fire again.
     */
    private int opJumpIfKey()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(PuzzleCanvas2.keyCode == ints[0] || (ints[0] == -16 && PuzzleCanvas2.keyCode == -8))
        {
            programCounter = ints[1];
            this.reset();
        }
        return 1;
    }

    /**
     * Appends the number ints[2] to the text and places each character 9 pixels right of the
     * previous one: "Lv" with 12 draws at x, x+9, x+18 and x+27. glyphs, drawXs and drawYs
     * must have room for the whole string.
     */
    private int opDrawChars(Graphics g)
    {
        // Running x for the 9-pixel character pitch.
        int x = 0;
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        String string = this.scriptText.substring(start, start + length);
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 799) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        // ints[2] is appended in decimal, so -3 adds "-3". The fourth operand is read only so the
        // counter passes it.
        string = string + String.valueOf(ints[2]);
        PuzzleCanvas2.lineWidth = 170;
        PuzzleCanvas2.textState = 1;
        PuzzleCanvas2.textScroll = 0;
        PuzzleCanvas2.drawCount = 0;
        int index = 0;
        int i = 0;
        while(i < string.length())
        {
            PuzzleCanvas2.glyphs[index][0] = string.charAt(i);
            PuzzleCanvas2.glyphs[index][1] = 0;
            PuzzleCanvas2.glyphs[index][2] = 0;
            if(i == 0) {
                PuzzleCanvas2.drawXs[index] = ints[0];
                x = PuzzleCanvas2.drawXs[index] + 9;
            }
            else {
                PuzzleCanvas2.drawXs[index] = x;
                x = PuzzleCanvas2.drawXs[index] + 9;
            }
            PuzzleCanvas2.drawYs[index] = ints[1];
            GlyphUtil.drawGlyph(g, PuzzleCanvas2.glyphs[i][0], PuzzleCanvas2.drawXs[index], PuzzleCanvas2.drawYs[index]);
            i++;
            index++;
        }
        PuzzleCanvas2.resetDrawQueue();
        return 1;
    }

    /**
     * Shifts the register named by the raw operand in place. The amount uses the 800 offset, so
     * 803 shifts by 3 and 5 becomes 40.
     */
    private int opShiftLeft()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        this.register[ints[0]] = this.register[ints[0]] << ints[1];
        return 1;
    }

    /**
     * Arithmetic shift keeps the sign: -20 shifted right by 2 gives -5.
     */
    private int opShiftRight()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        this.register[ints[0]] = this.register[ints[0]] >> ints[1];
        return 1;
    }

    /**
     * Consumes and decodes one operand with no other effect. opPeekOther below does the same.
     */
    private int opPeekValue()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        return 1;
    }

    private int opPeekOther()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        return 1;
    }

    private int opClearAll()
    {
        itemCreated = 0;
        clearItems();
        return 1;
    }

    /**
     * Hides the first sprite of each current item but keeps the item arrays, so opcode 94 can show
     * and realign the same items again.
     */
    private static int opHideItems()
    {
        itemCreated = 0;
        for(int i = 0; i < itemCount; i++)
        {
            an[itemIDs[i]].ifDraw = 0;
        }
        return 1;
    }

    //按对齐方式排列对象
    private int opAlignItems(Graphics g)
    {
        // Alignment 1 centres on the canvas width: 240 wide with a
        // 100-wide sprite gives 70. Alignment 2 copies the previous item's x, and 3 lines up right
        // edges with it. Both need a previous item, so they do nothing for the first.
        for(int i = 0; i < itemCount; i++)
        {
            an[itemIDs[i]].ifDraw = 1;
            if(itemAligns[i] == 1)
            {
                an[itemIDs[i]].x = (gameScreen.getWidth() - PuzzleCanvas2.pieces[an[itemIDs[i]].spriteIndex].widths[0]) / 2;
            }
            if(i > 0)
            {
                if(itemAligns[i] == 2)
                {
                    an[itemIDs[i]].x = an[itemIDs[i - 1]].x;
                }
                if(itemAligns[i] == 3)
                {
                    an[itemIDs[i]].x = an[itemIDs[i - 1]].x + PuzzleCanvas2.pieces[an[itemIDs[i - 1]].spriteIndex].widths[0]
                            - PuzzleCanvas2.pieces[an[itemIDs[i]].spriteIndex].widths[0];
                }
            }
        }
        // Marks the items as built and lets the canvas advance its animations once.
        itemCreated = 1;
        PuzzleCanvas2.updateAnimations(0);
        return 1;
    }

    private static int opClearText()
    {
        PuzzleCanvas2.resetDrawQueue();
        return 1;
    }

    //文字排版, 行宽160
    private int opLayoutWrapped()
    {
        // Lays the text out into glyphs, drawXs and drawYs, using PuzzleCanvas2.lineWidth as the
        // line width and 20 pixels between lines. Input stays locked from the start of layout.
        int[] ints = new int[3];
        PuzzleCanvas2.active = 0;
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int posX = ints[0];
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        PuzzleCanvas2.pendingText = this.scriptText.substring(start, start + length);
        ints[2] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        PuzzleCanvas2.textStyle = ints[2];
        // The line width is forced to 160 whatever an earlier opcode set.
        PuzzleCanvas2.lineWidth = 160;
        PuzzleCanvas2.textState = 1;
        PuzzleCanvas2.drawCount = 0;
        PuzzleCanvas2.textScroll = 0;
        int line = 0;
        int index = 0;
        int i = 0;
        while(i < PuzzleCanvas2.pendingText.length())
        {
            PuzzleCanvas2.drawCount++;
            char ch = PuzzleCanvas2.pendingText.charAt(i);
            if(ch < 127) {
                PuzzleCanvas2.glyphs[index][0] = ch;
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                GlyphDim size;
                if(i == 0) {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    size = GlyphUtil.measureGlyph(ch);
                    posX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                else {
                    size = GlyphUtil.measureGlyph(ch);
                    PuzzleCanvas2.drawXs[index] = posX;
                    posX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                // An ASCII glyph stays on its line if it fits. With x0 20, width 8 and line width
                // 160 it may start at up to 172. One computed at 176 moves to x 20 on the next
                // line, 20 pixels lower, and the following glyph starts at 28.
                if(PuzzleCanvas2.drawXs[index] <= PuzzleCanvas2.lineWidth + ints[0] - size.width()) {
                    PuzzleCanvas2.drawYs[index] = ints[1] + line * 20;
                }
                else {
                    line++;
                    posX = ints[0] + size.width();
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    PuzzleCanvas2.drawYs[index] = ints[1] + line * 20;
                }
            }
            else {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(i);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                GlyphDim size;
                if(i == 0) {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    size = GlyphUtil.measureGlyph(PuzzleCanvas2.glyphs[index][0]);
                    posX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                else {
                    size = GlyphUtil.measureGlyph(PuzzleCanvas2.glyphs[index][0]);
                    PuzzleCanvas2.drawXs[index] = posX;
                    // Characters of code 127 and above advance by their width plus 1 pixel.
                    posX = PuzzleCanvas2.drawXs[index] + size.width() + 1;
                }
                // These characters wrap only when their start passes x0 + lineWidth, 180 in the
                // example above, so the last one on a line may extend past it.
                if(PuzzleCanvas2.drawXs[index] > PuzzleCanvas2.lineWidth + ints[0]) {
                    line++;
                    posX = ints[0] + size.width();
                    PuzzleCanvas2.drawXs[index] = ints[0];
                }
                PuzzleCanvas2.drawYs[index] = ints[1] + line * 20;
            }
            i++;
            index++;
        }
        return 1;
    }

    /**
     * Operands are the animation index, target x, step (all with the 1600 offset) and a raw jump
     * target. After every step it jumps to the target and falls through once x equals the target.
     * It snaps when one more step would reach or pass the target, so from 100 toward 60 by 15, x
     * goes 85, then 60.
     */
    private int opSlideX()
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(an[ints[0]].x > ints[1]) {
            an[ints[0]].x -= ints[2];
            if(an[ints[0]].x - ints[2] <= ints[1]) {
                an[ints[0]].x = ints[1];
            }
            programCounter = ints[3];
        }
        else if(an[ints[0]].x < ints[1]) {
            an[ints[0]].x += ints[2];
            if(an[ints[0]].x + ints[2] >= ints[1]) {
                an[ints[0]].x = ints[1];
            }
            programCounter = ints[3];
        }
        return 1;
    }

    /**
     * Same operands and jumping as opSlideX, but it snaps only when the new y itself reaches or
     * passes the target: from 100 toward 60 by 15, y goes 85, 70, then 60.
     */
    private int opSlideY()
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(an[ints[0]].y > ints[1]) {
            an[ints[0]].y -= ints[2];
            if(an[ints[0]].y <= ints[1]) {
                an[ints[0]].y = ints[1];
            }
            programCounter = ints[3];
        }
        else if(an[ints[0]].y < ints[1]) {
            an[ints[0]].y += ints[2];
            if(an[ints[0]].y >= ints[1]) {
                an[ints[0]].y = ints[1];
            }
            programCounter = ints[3];
        }
        return 1;
    }

    /**
     * Shows animations from the first index through the second, inclusive, with the 800 offset:
     * 803, 805 shows 3, 4 and 5. A second index below the first changes nothing.
     */
    private int opSetRangeVisible()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        for(int index = ints[0]; index < ints[1] + 1; index++)
        {
            an[index].ifDraw = 1;
        }
        return 1;
    }

    /**
     * Hides the inclusive range, decoded the same way as opSetRangeVisible.
     */
    private int opClearRangeVisible()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        for(int index = ints[0]; index < ints[1] + 1; index++) {
            an[index].ifDraw = 0;
        }
        return 1;
    }

    /**
     * The raw operand is used as a 0xRRGGBB colour, with no register lookup.
     */
    private int opSetColor(Graphics g)
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        g.setColor(ints[0]);
        return 1;
    }

    /**
     * Three components with the 1600 offset: 1855, 1600, 1600 gives pure red. Graphics.setColor
     * rejects components outside 0 to 255 with IllegalArgumentException.
     */
    private int opSetColorRgb(Graphics g)
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        g.setColor(ints[0], ints[1], ints[2]);
        return 1;
    }

    /**
     * A decoded 0 selects solid strokes, and any other value selects dotted strokes.
     */
    private int opSetStroke(Graphics g)
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[0] == 0) {
            g.setStrokeStyle(Graphics.SOLID);
        }
        else {
            g.setStrokeStyle(Graphics.DOTTED);
        }
        return 1;
    }

    /**
     * Sets the level loader's flag at the index to the value, both with the 1600 offset.
     */
    private int opSetFlagArray()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        PuzzleCanvas2.levelLoader.getFlags()[ints[0]] = ints[1];
        return 1;
    }

    /**
     * Unloads sprites 0 to 71 and sets nextAnimation to 0, so the next added sprite is index 0
     * again.
     */
    private int opResetSprites()
    {
        for(int index = 0; index < 72; index++) {
            PuzzleCanvas2.unloadSprite(index);
        }
        // Hints the collector to reclaim the unloaded images before new sprites are created.
        System.gc();
        PuzzleCanvas2.nextAnimation = 0;
        return 1;
    }

    /**
     * Raw destination register, then the name pair. It stores 1 when a store with that name exists
     * and -12 when none does.
     */
    private int opCheckStore()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        String string = this.scriptText.substring(start, start + length);
        if(recordExists(string)) {
            this.register[ints[0]] = 1;
        }
        else {
            this.register[ints[0]] = -12;
        }
        return 1;
    }

    /**
     * Appends a selectable rectangle with jump target -1; the fifth operand is stored raw as its
     * key. The slot arrays hold 20 entries, and slotCount goes back to 0 on a selection or in
     * clearItems.
     */
    private int opAddKeySlot()
    {
        int[] ints = new int[5];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        this.slotXs[slotCount] = ints[0];
        this.slotYs[slotCount] = ints[1];
        this.slotWidths[slotCount] = ints[2];
        this.slotHeights[slotCount] = ints[3];
        this.slotKeys[slotCount] = ints[4];
        this.slotTargets[slotCount] = -1;
        slotCount++;
        return 1;
    }

    /**
     * The command and its argument both use the 1600 offset. Operands 1613, 1602 run command 13
     * with 2, which sets frameLimit to 30. Numbers with no case, such as 22 and 27, do nothing.
     */
    private int opDispatchCommand()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = register[ints[1]];
        }
        switch (ints[0]) {
        case 0:
            this.gameScreen.resetBoard(ints[1]);
            break;
        case 1:
            this.gameScreen.enterStage();
            break;
        case 2:
            // Starts a StoreLinkTask on a new thread and returns at once, so the script continues
            // without waiting for it.
            new Thread(new StoreLinkTask(this.gameScreen)).start();
            break;
        case 3:
            this.gameScreen.exitStage();
            break;
        case 4:
            PuzzleCanvas2.stageState();
            break;
        case 5:
            this.gameScreen.clearBoard();
            break;
        case 6:
            this.gameScreen.saveBoard(ints[1]);
            break;
        case 7:
            PuzzleCanvas2.restoreGameData();
            break;
        case 8:
            this.gameScreen.undoMove();
            break;
        case 9:
            this.gameScreen.redoMove();
            break;
        case 10:
            // Option 11 accepts 0 to 2; anything else becomes 1.
            if(ints[1] >= 0 && ints[1] <= 2) {
                options[11] = ints[1];
            }
            else
            {
                options[11] = 1;
            }
            break;
        case 11:
            // Option 12 accepts 0 to 5, and other values fall back to 0. The player reapplies the
            // volume in both cases.
            if(ints[1] >= 0 && ints[1] <= 5)
            {
                options[12] = ints[1];
                this.musicPlayer.applyVolume();
            }
            else
            {
                options[12] = 0;
                this.musicPlayer.applyVolume();
            }
            break;
        case 12:
            // Option 13 accepts 0 or 1, and turning it on gives a vibrate(100) right away. Any
            // other value becomes 1 without vibrating.
            if(ints[1] >= 0 && ints[1] < 2) {
                options[13] = ints[1];
                if(options[13] == 1)
                {
                    this.gameScreen.vibrate(100);
                }
            }
            else
            {
                options[13] = 1;
            }
            break;
        case 13:
            // Same speed table as applySpeed; an out-of-range argument falls back to option 1 and
            // limit 50.
            if(ints[1] >= 0 && ints[1] <= 2) {
                if(ints[1] == 0)
                {
                    PuzzleCanvas2.frameLimit = 70;
                    options[14] = ints[1];
                }
                if(ints[1] == 1)
                {
                    PuzzleCanvas2.frameLimit = 50;
                    options[14] = ints[1];
                }
                if(ints[1] == 2)
                {
                    PuzzleCanvas2.frameLimit = 30;
                    options[14] = ints[1];
                }
            }
            else
            {
                PuzzleCanvas2.frameLimit = 50;
                options[14] = 1;
            }
            break;
        // Commands 14 to 17 all write the same three values.
        case 14:
            options[45] = -1;
            options[40] = 32768;
            options[41] = -20;
            break;
        case 15:
            options[45] = -1;
            options[40] = 32768;
            options[41] = -20;
            break;
        case 16:
            options[45] = -1;
            options[40] = 32768;
            options[41] = -20;
            break;
        case 17:
            options[45] = -1;
            options[40] = 32768;
            options[41] = -20;
            break;
        case 18:
            this.gameScreen.showHint();
            break;
        case 19:
        {
            //统计通关进度
            int coins = 0;
            int cleared = 0;
            // Counts the levels 0 to 201 whose state is above 0.
            for(int i = 0; i < 202; i++)
            {
                if(PuzzleCanvas2.gameData.getStates()[i] > 0) {
                    cleared++;
                }
            }
            if(cleared > 0)
                coins = cleared;
            if(PuzzleCanvas2.gameData.getStars() > -1)
                coins += PuzzleCanvas2.gameData.getStars() << 1;
            if(PuzzleCanvas2.gameData.getMode() == 1)
                coins += 100;
            int complete = 1;
            // Ranges 0 to 4 add 20, 50, 100, 200 and 300 when every level in them is above 0.
            for(int n = PuzzleCanvas2.levelRanges[0][0]; n <= PuzzleCanvas2.levelRanges[0][1]; n++)
            {
                if(PuzzleCanvas2.gameData.getStates()[n] <= 0)
                    complete = 0;
            }
            if(complete == 1)
                coins += 20;
            complete = 1;
            for(int n = PuzzleCanvas2.levelRanges[1][0]; n <= PuzzleCanvas2.levelRanges[1][1]; n++)
            {
                if(PuzzleCanvas2.gameData.getStates()[n] <= 0)
                    complete = 0;
            }
            if(complete == 1)
                coins += 50;
            complete = 1;
            for(int n = PuzzleCanvas2.levelRanges[2][0]; n <= PuzzleCanvas2.levelRanges[2][1]; n++)
            {
                if(PuzzleCanvas2.gameData.getStates()[n] <= 0)
                    complete = 0;
            }
            if(complete == 1)
                coins += 100;
            complete = 1;
            for(int n = PuzzleCanvas2.levelRanges[3][0]; n <= PuzzleCanvas2.levelRanges[3][1]; n++)
            {
                if(PuzzleCanvas2.gameData.getStates()[n] <= 0)
                    complete = 0;
            }
            if(complete == 1)
                coins += 200;
            complete = 1;
            for(int n = PuzzleCanvas2.levelRanges[4][0]; n <= PuzzleCanvas2.levelRanges[4][1]; n++)
            {
                if(PuzzleCanvas2.gameData.getStates()[n] <= 0)
                    complete = 0;
            }
            if(complete == 1)
                coins += 300;
            // The total is split into tens and units. For example, 37 cleared levels, 5 stars
            // (+10), mode 1 (+100) and a complete range 0 (+20) make 167, stored as 16 and 7.
            ScriptRunner.options[43] = coins / 10;
            ScriptRunner.options[44] = coins % 10;
            break;
        }
        case 20:
            // Commands 20, 21, 23 to 25, 28 and 29 set options[57] to 13; command 26 sets it to
            // 11.
            options[57] = 13;
            break;
        case 21:
            options[57] = 13;
            break;
        case 23:
            options[57] = 13;
            break;
        case 24:
            options[57] = 13;
            break;
        case 25:
            options[57] = 13;
            break;
        case 26:
            options[57] = 11;
            break;
        case 28:
            options[57] = 13;
            break;
        case 29:
            options[57] = 13;
            break;
        case 32:
        {
            //检查当前难度的关卡评价是否全部相同
            int first = 0;
            int last = 0;
            int scheme = options[6];
            // options[6] picks the level range: 0 covers levels 0 to 1, 1 covers 2 to 11, 2 covers
            // 12 to 41, 3 covers 42 to 101 and 4 covers 102 to 201. Any other value leaves the
            // range at level 0 alone.
            if(scheme == 0) {
                first = 0;
                last = 1;
            }
            if(scheme == 1) {
                first = 2;
                last = 11;
            }
            if(scheme == 2) {
                first = 12;
                last = 41;
            }
            if(scheme == 3) {
                first = 42;
                last = 101;
            }
            if(scheme == 4) {
                first = 102;
                last = 201;
            }
            options[59] = 0;
            int rating = PuzzleCanvas2.gameData.getStates()[first];
            // options[59] ends as 1 only when every level in the range is above 0 and equal to the
            // state of its first level. For range 1, ten states of 3 give 1, while a single 2 or 0
            // among them gives 0.
            for(int i = first; i <= last; i++)
            {
                if(PuzzleCanvas2.gameData.getStates()[i] > 0) {
                    if(rating == PuzzleCanvas2.gameData.getStates()[i]) {
                        options[59] = 1;
                    }
                    else {
                        options[59] = 0;
                        break;
                    }
                }
                else {
                    options[59] = 0;
                    break;
                }
            }
            break;
        }
        case 33:
        {
            // Same level ranges as case 32, picked by the operand instead of options[6]. rating
            // takes each cleared level's own value before the comparison, so options[59] ends as 1
            // exactly when every level in the range is above 0.
            int range = ints[1];
            int first = 0;
            int last = 0;
            if(range == 0) {
                first = 0;
                last = 1;
            }
            if(range == 1) {
                first = 2;
                last = 11;
            }
            if(range == 2) {
                first = 12;
                last = 41;
            }
            if(range == 3) {
                first = 42;
                last = 101;
            }
            if(range == 4) {
                first = 102;
                last = 201;
            }
            options[59] = 0;
            int rating = PuzzleCanvas2.gameData.getStates()[first];
            for(int i = first; i <= last; i++) {
                if(PuzzleCanvas2.gameData.getStates()[i] >= 1)
                    rating = PuzzleCanvas2.gameData.getStates()[i];
                if(PuzzleCanvas2.gameData.getStates()[i] > 0) {
                    if(rating == PuzzleCanvas2.gameData.getStates()[i])
                        options[59] = 1;
                    else {
                        options[59] = 0;
                        break;
                    }
                }
                else {
                    options[59] = 0;
                    break;
                }
            }
            break;
        }
        // Writes the first-boot store if it does not exist yet.
        case 35:
            ScriptRunner.writeFirstBoot();
            break;
        default:
            break;
        }
        return 1;
    }

    /**
     * Like opcode 96, but with a line-width operand. The fourth value uses the 1600 offset, and a
     * value of 0 or less falls back to 170. Here, characters of code 127 and above also wrap once
     * their start passes lineWidth + x0 - width, and they advance by their width plus 1.
     */
    private int opLayoutText()
    {
        int[] ints = new int[4];
        PuzzleCanvas2.active = 0;
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int posX = ints[0];
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        PuzzleCanvas2.pendingText = this.scriptText.substring(start, start + length);
        ints[2] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        ints[3] = this.code[programCounter++];
        if(ints[3] >= 799) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        PuzzleCanvas2.textStyle = ints[2];
        // Operand 1750 gives a line width of 150.
        if(ints[3] > 0) {
            PuzzleCanvas2.lineWidth = ints[3];
        }
        else {
            PuzzleCanvas2.lineWidth = 170;
        }
        PuzzleCanvas2.textState = 1;
        PuzzleCanvas2.textScroll = 0;
        PuzzleCanvas2.drawCount = 0;
        int line = 0;
        for(int index = 0; index < PuzzleCanvas2.pendingText.length(); index++)
        {
            PuzzleCanvas2.drawCount++;
            if(PuzzleCanvas2.pendingText.charAt(index) < 127) {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(index);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                GlyphDim size;
                if(index == 0) {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    int glyph = PuzzleCanvas2.glyphs[index][0];
                    size = GlyphUtil.measureGlyph(glyph);
                    posX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                else {
                    int glyph = PuzzleCanvas2.glyphs[index][0];
                    size = GlyphUtil.measureGlyph(glyph);
                    PuzzleCanvas2.drawXs[index] = posX;
                    posX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                if(PuzzleCanvas2.drawXs[index] <= PuzzleCanvas2.lineWidth + ints[0] - size.width()) {
                    PuzzleCanvas2.drawYs[index] = ints[1] + line * 20;
                    // continue skips the shared y assignment below, because y has already been set
                    // for a glyph that fits.
                    continue;
                }
                line++;
                posX = ints[0] + size.width();
                PuzzleCanvas2.drawXs[index] = ints[0];
            }
            else {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(index);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                GlyphDim size;
                if(index == 0) {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    size = GlyphUtil.measureGlyph(PuzzleCanvas2.glyphs[index][0]);
                    posX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                else {
                    size = GlyphUtil.measureGlyph(PuzzleCanvas2.glyphs[index][0]);
                    PuzzleCanvas2.drawXs[index] = posX;
                    posX = PuzzleCanvas2.drawXs[index] + size.width() + 1;
                }
                if(PuzzleCanvas2.drawXs[index] > PuzzleCanvas2.lineWidth + ints[0] - size.width()) {
                    line++;
                    posX = ints[0] + size.width();
                    PuzzleCanvas2.drawXs[index] = ints[0];
                }
            }
            PuzzleCanvas2.drawYs[index] = ints[1] + line * 20;
        }
        return 1;
    }

    /**
     * Pixel in a raw 0xRRGGBB colour. The previous colour is restored afterwards, so the script's
     * current colour carries on unchanged.
     */
    private int opDrawPixelColored(Graphics g)
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int color = g.getColor();
        g.setColor(ints[2]);
        g.drawLine(ints[0], ints[1], ints[0], ints[1]);
        g.setColor(color);
        return 1;
    }

    /**
     * Line in a raw colour given as the fifth operand; the endpoints use the 1600 offset, and the
     * previous colour is restored afterwards.
     */
    private int opDrawLineColored(Graphics g)
    {
        int[] ints = new int[5];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        int color = g.getColor();
        g.setColor(ints[4]);
        g.drawLine(ints[0], ints[1], ints[2], ints[3]);
        g.setColor(color);
        return 1;
    }

    /**
     * Rectangle outline in a raw colour, restoring the previous colour afterwards.
     */
    private int opDrawRectColored(Graphics g)
    {
        int[] ints = new int[5];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        int color = g.getColor();
        g.setColor(ints[4]);
        g.drawRect(ints[0], ints[1], ints[2], ints[3]);
        g.setColor(color);
        return 1;
    }

    /**
     * Filled rectangle in a raw colour, restoring the previous colour afterwards.
     */
    private int opFillRectColored(Graphics g)
    {
        int[] ints = new int[5];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        int color = g.getColor();
        g.setColor(ints[4]);
        g.fillRect(ints[0], ints[1], ints[2], ints[3]);
        g.setColor(color);
        return 1;
    }

    /**
     * Arc in a raw colour given as the seventh operand; the other six are decoded like opDrawArc.
     */
    private int opDrawArcColored(Graphics g)
    {
        int[] ints = new int[7];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 1600;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        int color = g.getColor();
        g.setColor(ints[6]);
        g.drawArc(ints[0], ints[1], ints[2], ints[3], ints[4], ints[5]);
        g.setColor(color);
        return 1;
    }

    /**
     * Filled arc in a raw colour, restoring the previous colour afterwards.
     */
    private int opFillArcColored(Graphics g)
    {
        int[] ints = new int[7];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 1600;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        int color = g.getColor();
        g.setColor(ints[6]);
        g.fillArc(ints[0], ints[1], ints[2], ints[3], ints[4], ints[5]);
        g.setColor(color);
        return 1;
    }

    /**
     * Circle in a raw colour given as the fourth operand, with the bounding-square rules of
     * opDrawCircle.
     */
    private int opDrawCircleColored(Graphics g)
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        int color = g.getColor();
        g.setColor(ints[3]);
        g.drawArc(ints[0], ints[1], ints[2], ints[2], 0, 360);
        g.setColor(color);
        return 1;
    }

    /**
     * Filled circle in a raw colour, restoring the previous colour afterwards.
     */
    private int opFillCircleColored(Graphics g)
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        int color = g.getColor();
        g.setColor(ints[3]);
        g.fillArc(ints[0], ints[1], ints[2], ints[2], 0, 360);
        g.setColor(color);
        return 1;
    }

    /**
     * The animation index uses threshold 799 with offset 800, while x and y use offset 1600. The
     * pressed animation is made visible at once.
     */
    private int opSetMenuCursor()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        itemPressed = ints[0];
        pressedX = ints[1];
        pressedY = ints[2];
        an[itemPressed].ifDraw = 1;
        return 1;
    }

    /**
     * Fires only while waitState is 2 or 3. A key operand of 100 accepts any key, and -16 also
     * accepts key code -8. A jump clears the draw queue, the key state and the slot list, so the
     * next screen starts with none.
     */
    private int opJumpIfKeyClear()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if((PuzzleCanvas2.waitState == 2 || PuzzleCanvas2.waitState == 3)
                && (PuzzleCanvas2.keyCode == ints[0] || ints[0] == 100 || ints[0] == -16 && PuzzleCanvas2.keyCode == -8))
        {
            programCounter = ints[1];
            PuzzleCanvas2.resetDrawQueue();
            this.reset();
            slotCount = 0;
        }
        return 1;
    }

    /**
     * The operand is decoded only to move past it. Loading and applying the settings do not depend
     * on it.
     */
    private int opLoadAndApplySettings()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        this.loadSaveDatas();
        this.applySpeed();
        return 1;
    }

    /**
     * Reads one operand, then saves options 11 to 14 and reapplies speed and volume.
     */
    private int opSaveAndApplySettings()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        this.saveDatas();
        this.applySpeed();
        return 1;
    }

    private int opResetOptions()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        // Deletes all stores except first-boot, reloads default settings, then restarts
        // trackNames[1] with play's second argument true.
        this.deleteSaveDatas();
        // The option store is deleted along with the others, so loadOptions rebuilds the defaults,
        // applies the sound flag and writes a new settings store.
        this.loadOptions();
        this.musicPlayer.applyVolume();
        this.musicPlayer.play(PuzzleCanvas2.trackNames[1], true);
        return 1;
    }

    private int opApplySpeed()
    {
        this.applySpeed();
        return 1;
    }

    /**
     * Consumes and decodes one operand with no other effect.
     */
    private int opNopRead()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        return 1;
    }

    /**
     * Skips one raw operand word.
     */
    private int opNop()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        return 1;
    }

    /**
     * Releases the region image at the raw index.
     */
    private int opClearImage()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        PuzzleCanvas2.regionImages[ints[0]] = null;
        return 1;
    }

    /**
     * Operands are image index, x, y, width, height, source x and source y, all with threshold 799
     * and offset 800.
     */
    private int opDrawRegion(Graphics g)
    {
        int[] ints = new int[7];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 799) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 799) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 799) {
            ints[5] -= 800;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        if(ints[6] >= 799) {
            ints[6] -= 800;
        }
        else {
            ints[6] = this.register[ints[6]];
        }
        if(PuzzleCanvas2.regionImages[ints[0]] != null) {
            // The region lands at twice x and 2.5 times y, so x 10 and y 20 draw it at (20, 50).
            g.drawRegion(PuzzleCanvas2.regionImages[ints[0]], ints[5], ints[6], ints[3], ints[4], 0,
                    ints[1] << 1, ints[2] * 5 / 2, Graphics.TOP | Graphics.LEFT);
        }
        int color = g.getColor();
        g.setColor(255, 255, 255);
        // The white rectangle uses the unscaled coordinates, offset by 2 and 4 with its height
        // reduced by 8. It is filled whether or not the image exists.
        g.fillRect(ints[1] + 2, ints[2] + 4, ints[3], ints[4] - 8);
        g.setColor(color);
        return 1;
    }

    //文字排版, 可指定行宽和行间距
    private int opLayoutMultiline()
    {
        // Like opcode 109, plus a fifth operand added to the 20-pixel line spacing. That operand
        // uses the 1600 offset, so 1604 gives 24-pixel lines and 1596 gives 16.
        int[] ints = new int[5];
        PuzzleCanvas2.active = 0;
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int nextX = ints[0];
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        PuzzleCanvas2.pendingText = this.scriptText.substring(start, start + length);
        ints[2] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        ints[3] = this.code[programCounter++];
        if(ints[3] >= 799) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        PuzzleCanvas2.textStyle = ints[2];
        if(ints[3] > 0) {
            PuzzleCanvas2.lineWidth = ints[3];
        }
        else {
            PuzzleCanvas2.lineWidth = 170;
        }
        ints[4] = this.code[programCounter++];
        if(ints[4] >= 799) {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        PuzzleCanvas2.textState = 1;
        PuzzleCanvas2.textScroll = 0;
        PuzzleCanvas2.drawCount = 0;
        int lineSpace = 20 + ints[4];
        int line = 0;
        for(int index = 0; index < PuzzleCanvas2.pendingText.length(); index++)
        {
            PuzzleCanvas2.drawCount++;
            long ch = PuzzleCanvas2.pendingText.charAt(index);
            // In this method every character advances by exactly its measured width; both branches
            // wrap once the start passes lineWidth + x0 - width.
            if(PuzzleCanvas2.pendingText.charAt(index) < 127)
            {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(index);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                GlyphDim gd;
                if(index == 0)
                {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    long glyph = PuzzleCanvas2.glyphs[index][0];
                    gd = GlyphUtil.measureGlyph(glyph);
                    nextX = PuzzleCanvas2.drawXs[index] + gd.width();
                }
                else {
                    long glyph = PuzzleCanvas2.glyphs[index][0];
                    gd = GlyphUtil.measureGlyph(glyph);
                    PuzzleCanvas2.drawXs[index] = nextX;
                    nextX = PuzzleCanvas2.drawXs[index] + gd.width();
                }
                if(PuzzleCanvas2.drawXs[index] <= PuzzleCanvas2.lineWidth + ints[0] - gd.width()) {
                    PuzzleCanvas2.drawYs[index] = ints[1] + line * lineSpace;
                    continue;
                }
                line++;
                nextX = ints[0] + gd.width();
                PuzzleCanvas2.drawXs[index] = ints[0];
            }
            else {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(index);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                GlyphDim gd;
                if(index == 0) {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    gd = GlyphUtil.measureGlyph(ch);
                    nextX = PuzzleCanvas2.drawXs[index] + gd.width();
                }
                else {
                    gd = GlyphUtil.measureGlyph(ch);
                    PuzzleCanvas2.drawXs[index] = nextX;
                    nextX = PuzzleCanvas2.drawXs[index] + gd.width();
                }
                if(PuzzleCanvas2.drawXs[index] > PuzzleCanvas2.lineWidth + ints[0] - gd.width()) {
                    line++;
                    nextX = ints[0] + gd.width();
                    PuzzleCanvas2.drawXs[index] = ints[0];
                }
            }
            PuzzleCanvas2.drawYs[index] = ints[1] + line * lineSpace;
        }
        return 1;
    }

    //排版并立即绘制文字
    private int opDrawTextWrapped(Graphics g)
    {
        // Draws the glyphs while laying them out, and keeps the text in infoText for the scene-65 info
        // strip in opDrawObject.
        int nextX = 0;
        // Lays out and draws each glyph in one pass, using the same wrapping and spacing operands
        // as opcode 128. The line width here is the operand minus 5, so 1765 decodes to 165 and
        // gives 160.
        int[] ints = new int[5];
        GlyphDim size = new GlyphDim(0, 0);
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799)
        {
            ints[0] -= 800;
        }
        else
        {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        PuzzleCanvas2.pendingText = this.scriptText.substring(start, start + length);
        infoText = PuzzleCanvas2.pendingText;
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        if(ints[2] >= 799)
        {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 799)
        {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 799)
        {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        PuzzleCanvas2.textStyle = ints[2];
        if(ints[3] > 0)
        {
            PuzzleCanvas2.lineWidth = ints[3] - 5;
        }
        else {
            PuzzleCanvas2.lineWidth = 170;
        }
        PuzzleCanvas2.textState = 1;
        PuzzleCanvas2.textScroll = 0;
        PuzzleCanvas2.drawCount = 0;
        int lineSpace = 20 + ints[4];    //行间距
        int line = 0;
        int index = 0;
        int index_x = 0;
        while(index_x < PuzzleCanvas2.pendingText.length())
        {
            char ch = PuzzleCanvas2.pendingText.charAt(index_x);
            if(PuzzleCanvas2.pendingText.charAt(index_x) < 127)
            {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(index_x);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                int glyph;
                if(index_x == 0)
                {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    glyph = PuzzleCanvas2.glyphs[index][0];
                    size = GlyphUtil.measureGlyph(glyph);
                    nextX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                else {
                    glyph = PuzzleCanvas2.glyphs[index][0];
                    size = GlyphUtil.measureGlyph(glyph);
                    PuzzleCanvas2.drawXs[index] = nextX;
                    nextX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                if(PuzzleCanvas2.drawXs[index] > PuzzleCanvas2.lineWidth + ints[0] - size.width())
                {
                    line++;
                    //换行时空格不占位置
                    if(glyph == ' ')
                    {
                        // A space that wraps is still placed at x0, but the glyph after it also
                        // starts at x0, so the space takes no room on the new line.
                        nextX = ints[0];
                    }
                    else {
                        nextX = ints[0] + size.width();
                    }
                    PuzzleCanvas2.drawXs[index] = ints[0];
                }
                PuzzleCanvas2.drawYs[index] = ints[1] + line * lineSpace;
                GlyphUtil.drawGlyph(g, glyph, PuzzleCanvas2.drawXs[index], PuzzleCanvas2.drawYs[index]);
            }
            else {
                PuzzleCanvas2.glyphs[index][0] = PuzzleCanvas2.pendingText.charAt(index_x);
                PuzzleCanvas2.glyphs[index][1] = 0;
                PuzzleCanvas2.glyphs[index][2] = 0;
                if(index_x == 0)
                {
                    PuzzleCanvas2.drawXs[index] = ints[0];
                    size = GlyphUtil.measureGlyph(ch);
                    nextX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                else {
                    size = GlyphUtil.measureGlyph(ch);
                    PuzzleCanvas2.drawXs[index] = nextX;
                    nextX = PuzzleCanvas2.drawXs[index] + size.width();
                }
                // Characters of code 127 and above wrap only once their start passes lineWidth +
                // x0, without allowing for their width.
                if(PuzzleCanvas2.drawXs[index] > PuzzleCanvas2.lineWidth + ints[0]) {
                    line++;
                    nextX = ints[0] + size.width();
                    PuzzleCanvas2.drawXs[index] = ints[0];
                }
                PuzzleCanvas2.drawYs[index] = ints[1] + line * lineSpace;
                GlyphUtil.drawGlyph(g, ch, PuzzleCanvas2.drawXs[index], PuzzleCanvas2.drawYs[index]);
            }
            index_x++;
            index++;
        }
        PuzzleCanvas2.resetDrawQueue();
        return 1;
    }

    /**
     * Hides every sprite below nextAnimation, then shows exactly the ten listed; repeating an
     * index is harmless.
     */
    private int opShowOnly()
    {
        int[] ints = new int[10];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        ints[7] = this.code[programCounter++];
        ints[8] = this.code[programCounter++];
        ints[9] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 800;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        if(ints[6] >= 800) {
            ints[6] -= 800;
        }
        else {
            ints[6] = this.register[ints[6]];
        }
        if(ints[7] >= 800) {
            ints[7] -= 800;
        }
        else {
            ints[7] = this.register[ints[7]];
        }
        if(ints[8] >= 800) {
            ints[8] -= 800;
        }
        else {
            ints[8] = this.register[ints[8]];
        }
        if(ints[9] >= 800) {
            ints[9] -= 800;
        }
        else {
            ints[9] = this.register[ints[9]];
        }
        // Only indices below nextAnimation are hidden first; a listed index at or above it is
        // still shown.
        for(int index = 0; index < PuzzleCanvas2.nextAnimation; index++)
        {
            an[index].ifDraw = 0;
        }
        an[ints[0]].ifDraw = 1;
        an[ints[1]].ifDraw = 1;
        an[ints[2]].ifDraw = 1;
        an[ints[3]].ifDraw = 1;
        an[ints[4]].ifDraw = 1;
        an[ints[5]].ifDraw = 1;
        an[ints[6]].ifDraw = 1;
        an[ints[7]].ifDraw = 1;
        an[ints[8]].ifDraw = 1;
        an[ints[9]].ifDraw = 1;
        return 1;
    }

    /**
     * Reverse of opShowOnly: shows every sprite below nextAnimation, then hides the ten
     * listed.
     */
    private int opHideOnly()
    {
        int[] ints = new int[10];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        ints[7] = this.code[programCounter++];
        ints[8] = this.code[programCounter++];
        ints[9] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 800;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        if(ints[6] >= 800) {
            ints[6] -= 800;
        }
        else {
            ints[6] = this.register[ints[6]];
        }
        if(ints[7] >= 800) {
            ints[7] -= 800;
        }
        else {
            ints[7] = this.register[ints[7]];
        }
        if(ints[8] >= 800) {
            ints[8] -= 800;
        }
        else {
            ints[8] = this.register[ints[8]];
        }
        if(ints[9] >= 800) {
            ints[9] -= 800;
        }
        else {
            ints[9] = this.register[ints[9]];
        }
        for(int index = 0; index < PuzzleCanvas2.nextAnimation; index++) {
            an[index].ifDraw = 1;
        }
        an[ints[0]].ifDraw = 0;
        an[ints[1]].ifDraw = 0;
        an[ints[2]].ifDraw = 0;
        an[ints[3]].ifDraw = 0;
        an[ints[4]].ifDraw = 0;
        an[ints[5]].ifDraw = 0;
        an[ints[6]].ifDraw = 0;
        an[ints[7]].ifDraw = 0;
        an[ints[8]].ifDraw = 0;
        an[ints[9]].ifDraw = 0;
        return 1;
    }

    /**
     * Unlike opcode 130, it leaves every other sprite's visibility as it was.
     */
    private int opShowTen()
    {
        int[] ints = new int[10];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        ints[7] = this.code[programCounter++];
        ints[8] = this.code[programCounter++];
        ints[9] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 800;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        if(ints[6] >= 800) {
            ints[6] -= 800;
        }
        else {
            ints[6] = this.register[ints[6]];
        }
        if(ints[7] >= 800) {
            ints[7] -= 800;
        }
        else {
            ints[7] = this.register[ints[7]];
        }
        if(ints[8] >= 800) {
            ints[8] -= 800;
        }
        else {
            ints[8] = this.register[ints[8]];
        }
        if(ints[9] >= 800) {
            ints[9] -= 800;
        }
        else {
            ints[9] = this.register[ints[9]];
        }
        an[ints[0]].ifDraw = 1;
        an[ints[1]].ifDraw = 1;
        an[ints[2]].ifDraw = 1;
        an[ints[3]].ifDraw = 1;
        an[ints[4]].ifDraw = 1;
        an[ints[5]].ifDraw = 1;
        an[ints[6]].ifDraw = 1;
        an[ints[7]].ifDraw = 1;
        an[ints[8]].ifDraw = 1;
        an[ints[9]].ifDraw = 1;
        return 1;
    }

    /**
     * Hides the ten listed sprites and leaves all others as they were.
     */
    private int opHideTen()
    {
        int[] ints = new int[10];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        ints[6] = this.code[programCounter++];
        ints[7] = this.code[programCounter++];
        ints[8] = this.code[programCounter++];
        ints[9] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 800;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        if(ints[6] >= 800) {
            ints[6] -= 800;
        }
        else {
            ints[6] = this.register[ints[6]];
        }
        if(ints[7] >= 800) {
            ints[7] -= 800;
        }
        else {
            ints[7] = this.register[ints[7]];
        }
        if(ints[8] >= 800) {
            ints[8] -= 800;
        }
        else {
            ints[8] = this.register[ints[8]];
        }
        if(ints[9] >= 800) {
            ints[9] -= 800;
        }
        else {
            ints[9] = this.register[ints[9]];
        }
        an[ints[0]].ifDraw = 0;
        an[ints[1]].ifDraw = 0;
        an[ints[2]].ifDraw = 0;
        an[ints[3]].ifDraw = 0;
        an[ints[4]].ifDraw = 0;
        an[ints[5]].ifDraw = 0;
        an[ints[6]].ifDraw = 0;
        an[ints[7]].ifDraw = 0;
        an[ints[8]].ifDraw = 0;
        an[ints[9]].ifDraw = 0;
        return 1;
    }

    /**
     * Initialises the next sprite at index nextAnimation and advances the count.
     */
    private int opAddSprite()
    {
        // The first operand is read raw and passed over. The other five use the 1600 offset and
        // fill the same initSprite parameter positions as opcode 17.
        int[] ints = new int[6];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        ints[4] = this.code[programCounter++];
        ints[5] = this.code[programCounter++];
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 800) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        if(ints[4] >= 800) {
            ints[4] -= 1600;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        if(ints[5] >= 800) {
            ints[5] -= 1600;
        }
        else {
            ints[5] = this.register[ints[5]];
        }
        // nextAnimation++ hands out sprite indices in order; resetState and opResetSprites set it
        // back to 0.
        PuzzleCanvas2.initSprite(0, 0, ints[1], ints[2], ints[3], ints[4], 0, ints[5], PuzzleCanvas2.nextAnimation++);
        return 1;
    }

    /**
     * Operands are the animation index, shake width and frame count, all with the 1600 offset.
     */
    private int opSetShake()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 1600;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 800) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        // The byte casts keep only the low 8 bits, so 300 becomes 44 and 200 becomes -56.
        an[ints[0]].shakeWidth = (byte) ints[1];
        an[ints[0]].shakeFrames = (byte) ints[2];
        an[ints[0]].shaken = 0;
        return 1;
    }

    /**
     * Consumes and decodes five operands with no other effect.
     */
    private int opReadFive()
    {
        int[] ints = new int[5];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        ints[1] = this.code[programCounter++];
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        ints[2] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        ints[3] = this.code[programCounter++];
        if(ints[3] >= 799) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        ints[4] = this.code[programCounter++];
        if(ints[4] >= 799) {
            ints[4] -= 800;
        }
        else {
            ints[4] = this.register[ints[4]];
        }
        return 1;
    }

    /**
     * scene selects the special cases in opDrawObject; for example, 65 draws the info strip and 62
     * raises objects by 7 pixels.
     */
    private int opSetScene()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        if(ints[0] >= 800) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        PuzzleCanvas2.scene = ints[0];
        return 1;
    }

    /**
     * Copies the scene number into a raw register.
     */
    private int opReadScene()
    {
        int[] ints = new int[1];
        ints[0] = this.code[programCounter++];
        this.register[ints[0]] = PuzzleCanvas2.scene;
        return 1;
    }

    /**
     * Draws the whole image of the piece at x, y, which use the 1600 offset from threshold 799.
     * The piece needs an image loaded by opcode 67, because its width and height come from that
     * image.
     */
    private int opDrawSprite(Graphics g)
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        int x = ints[1];
        int y = ints[2];
        int width = PuzzleCanvas2.pieces[ints[0]].image.getWidth();
        int height = PuzzleCanvas2.pieces[ints[0]].image.getHeight();
        Image image = PuzzleCanvas2.pieces[ints[0]].image;
        PuzzleCanvas2.isKnownName(PuzzleCanvas2.pieces[ints[0]].name);
        PuzzleCanvas2.drawImageRegion(g, x, y, width, height, image, 0, 0);
        return 1;
    }

    /**
     * Operands are a raw destination register, the left value, a raw operation code and the right
     * value. The values become constants at 799 and drop 1600.
     */
    private int opArithmetic()
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[1] >= 799) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[3] >= 799) {
            ints[3] -= 1600;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        // Operations 0 to 6 are +, -, *, /, %, << and >>; 7 to 10 store 1 or 0 for !=, <, > and
        // ==. Operands 5, 1610, 2, 1603 store 30 in register 5. An unknown operation leaves the
        // register unchanged.
        switch(ints[2]) {
        case 0:
            this.register[ints[0]] = ints[1] + ints[3];
            break;
        case 1:
            this.register[ints[0]] = ints[1] - ints[3];
            break;
        case 2:
            this.register[ints[0]] = ints[1] * ints[3];
            break;
        case 3:
            // Operations 3 and 4 throw ArithmeticException when the right value is 0.
            this.register[ints[0]] = ints[1] / ints[3];
            break;
        case 4:
            this.register[ints[0]] = ints[1] % ints[3];
            break;
        case 5:
            this.register[ints[0]] = ints[1] << ints[3];
            break;
        case 6:
            this.register[ints[0]] = ints[1] >> ints[3];
            break;
        case 7:
            if(ints[1] != ints[3]) {
                this.register[ints[0]] = 1;
            }
            else {
                this.register[ints[0]] = 0;
            }
            break;
        case 8:
            if(ints[1] < ints[3]) {
                this.register[ints[0]] = 1;
            }
            else {
                this.register[ints[0]] = 0;
            }
            break;
        case 9:
            if(ints[1] > ints[3]) {
                this.register[ints[0]] = 1;
            }
            else {
                this.register[ints[0]] = 0;
            }
            break;
        case 10:
            if(ints[1] == ints[3]) {
                this.register[ints[0]] = 1;
            }
            else {
                this.register[ints[0]] = 0;
            }
            break;
        default:
            break;
        }
        return 1;
    }

    //读入width | height
    private int opLoadSpriteSize()
    {
        // The piece index is decoded, followed by two raw registers that receive the width and
        // height of frame 0.
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        this.register[ints[1]] = PuzzleCanvas2.pieces[ints[0]].widths[0];
        this.register[ints[2]] = PuzzleCanvas2.pieces[ints[0]].heights[0];
        return 1;
    }

    /**
     * Reads the level flag at the decoded index (799 threshold, 800 offset) into a raw register.
     */
    private int opLoadFlag()
    {
        int[] ints = new int[2];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        this.register[ints[0]] = PuzzleCanvas2.levelLoader.getFlags()[ints[1]];
        return 1;
    }

    private int opLockInput()
    {
        PuzzleCanvas2.active = 0;
        return 1;
    }

    private int opUnlockInput()
    {
        PuzzleCanvas2.active = 1;
        return 1;
    }

    /**
     * The first value becomes score, the second is reduced to a selectedFlag of 0 or 1 (any
     * non-zero value gives 1), and the third becomes elapsed.
     */
    private int opSetMessageBox()
    {
        int[] ints = new int[3];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[1] == 0) {
            PuzzleCanvas2.selectedFlag = 0;
        }
        else {
            PuzzleCanvas2.selectedFlag = 1;
        }
        PuzzleCanvas2.score = ints[0];
        PuzzleCanvas2.elapsed = ints[2];
        return 1;
    }

    /**
     * Consumes and decodes four operands with no other effect.
     */
    private int opNopFour()
    {
        int[] ints = new int[4];
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 1600;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        if(ints[2] >= 799) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 799) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        return 1;
    }

    /**
     * Takes only a name pair and deletes that store, trimmed, if it exists. A storage error is
     * ignored and the script continues.
     */
    private int opDeleteStore()
    {
        try
        {
            int length = this.code[programCounter++];
            int start = this.code[programCounter++];
            String string = this.scriptText.substring(start, start + length);
            if(recordExists(string.trim())) {
                RecordStore.deleteRecordStore(string.trim());
            }
            return 1;
        }
        catch (RecordStoreException e)
        {
            return 1;
        }
    }

    //按下确认键时跳到对应的地址
    private int opJumpOnTouch()
    {
        // Requires waitState 1 with input active. The current keyCode is the slot index into
        // slotTargets, so it must be 0 to 19 and name a slot added by opcode 150; slots from
        // opcode 107 hold -1.
        if(PuzzleCanvas2.waitState == 1 && PuzzleCanvas2.active == 1) {
            programCounter = this.slotTargets[PuzzleCanvas2.keyCode];
            this.reset();
            slotCount = 0;
        }
        return 1;
    }

    /**
     * Like opcode 107, but the fifth operand is stored raw as the jump target that opcode 149
     * uses, and its key is 0.
     */
    private int opAddJumpSlot() {
        int[] ints = new int[5];
        ints[0] = code[programCounter++];
        ints[1] = code[programCounter++];
        ints[2] = code[programCounter++];
        ints[3] = code[programCounter++];
        ints[4] = code[programCounter++];
        if (ints[0] >= 800)
            ints[0] = ints[0] - 1600;
        else
            ints[0] = register[ints[0]];
        if (ints[1] >= 800)
            ints[1] = ints[1] - 1600;
        else
            ints[1] = register[ints[1]];
        if (ints[2] >= 800)
            ints[2] = ints[2] - 1600;
        else
            ints[2] = register[ints[2]];
        if (ints[3] >= 800)
            ints[3] = ints[3] - 1600;
        else
            ints[3] = register[ints[3]];
        this.slotXs[slotCount] = ints[0];
        this.slotYs[slotCount] = ints[1];
        this.slotWidths[slotCount] = ints[2];
        this.slotHeights[slotCount] = ints[3];
        this.slotKeys[slotCount] = 0;
        this.slotTargets[slotCount] = ints[4];
        slotCount++;
        return 1;
    }

    //从右向左绘制字符
    private int opDrawCharsRightToLeft(Graphics g)
    {
        int x = 0;
        int[] ints = new int[4];
        // The starting 12-pixel size sets the step from the last character to the one before it.
        // For example, with x0 100 the last character sits at 100 and the previous one at 88; if
        // that one measures 8 wide, the character before it lands at 80.
        GlyphDim size = new GlyphDim(12, 12);
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        if(ints[0] >= 799) {
            ints[0] -= 800;
        }
        else {
            ints[0] = this.register[ints[0]];
        }
        if(ints[1] >= 799) {
            ints[1] -= 800;
        }
        else {
            ints[1] = this.register[ints[1]];
        }
        int length = this.code[programCounter++];
        int start = this.code[programCounter++];
        String string = this.scriptText.substring(start, start + length);
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[2] >= 799) {
            ints[2] -= 800;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        if(ints[3] >= 799) {
            ints[3] -= 800;
        }
        else {
            ints[3] = this.register[ints[3]];
        }
        string = string + ints[2];
        PuzzleCanvas2.lineWidth = 170;
        PuzzleCanvas2.textState = 1;
        PuzzleCanvas2.textScroll = 0;
        PuzzleCanvas2.drawCount = 0;
        int total = string.length();
        for(int i = total - 1; i >= 0; i--)
        {
            PuzzleCanvas2.glyphs[i][0] = string.charAt(i);
            PuzzleCanvas2.glyphs[i][1] = 0;
            PuzzleCanvas2.glyphs[i][2] = 0;
            int glyph;
            if(i == total - 1) {
                PuzzleCanvas2.drawXs[i] = ints[0];
                x = PuzzleCanvas2.drawXs[i] - size.width();
                // Characters outside 33 to 125, such as spaces, are neither drawn nor allowed to
                // move x. For the last character, x has already stepped back by 12 before this
                // check.
                if(PuzzleCanvas2.glyphs[i][0] < 33 || PuzzleCanvas2.glyphs[i][0] > 125) {
                    continue;
                }
                glyph = PuzzleCanvas2.glyphs[i][0];
                size = GlyphUtil.measureGlyph(glyph);
            }
            else {
                if(PuzzleCanvas2.glyphs[i][0] < 33 || PuzzleCanvas2.glyphs[i][0] > 125) {
                    continue;
                }
                glyph = PuzzleCanvas2.glyphs[i][0];
                size = GlyphUtil.measureGlyph(glyph);
                PuzzleCanvas2.drawXs[i] = x;
                x = PuzzleCanvas2.drawXs[i] - size.width();
            }
            PuzzleCanvas2.drawYs[i] = ints[1];
            GlyphUtil.drawGlyph(g, glyph, PuzzleCanvas2.drawXs[i], PuzzleCanvas2.drawYs[i]);
        }
        PuzzleCanvas2.resetDrawQueue();
        return 1;
    }

    private int opSetOpsPerFrame()
    {
        int frames = this.code[programCounter++];
        if(frames >= 799) {
            frames -= 800;
        }
        else {
            frames = this.register[frames];
        }
        // Accepts 3 to 79 and otherwise keeps the current budget. Operand 820 sets 20, while 900
        // asks for 100 and is ignored.
        if(frames > 2 && frames < 80) {
            this.opsPerFrame = frames;
        }
        return 1;
    }

    private int opCall()
    {
        if(this.stackPtr < 16) {
            // programCounter already points at the target word, so pushing programCounter + 1
            // makes opcode 154 resume at the word after it. Calls nest up to 16 deep.
            this.stack[this.stackPtr] = programCounter + 1;
            this.stackPtr = this.stackPtr + 1;
            programCounter = this.code[programCounter];
        }
        return 1;
    }

    /**
     * With an empty stack nothing changes, and execution continues after this opcode.
     */
    private int opReturn()
    {
        if(this.stackPtr > 0) {
            this.stackPtr = this.stackPtr - 1;
            programCounter = this.stack[this.stackPtr];
        }
        return 1;
    }

    private int opCallIf()
    {
        int[] ints = new int[4];
        int flag = 0;
        ints[0] = this.code[programCounter++];
        ints[1] = this.code[programCounter++];
        ints[2] = this.code[programCounter++];
        ints[3] = this.code[programCounter++];
        if(ints[2] >= 800) {
            ints[2] -= 1600;
        }
        else {
            ints[2] = this.register[ints[2]];
        }
        // Condition codes: -1 is >=, 0 and 4 are !=, 1 is <=, 2 and 6 are ==, 3 is >, and 5 is <.
        // The first operand always names a register, and the compared value uses the 1600 offset.
        switch (ints[1]) {
        case -1:
            if(this.register[ints[0]] >= ints[2]) {
                flag = 1;
            }
            break;
        case 0:
            if(this.register[ints[0]] != ints[2]) {
                flag = 1;
            }
            break;
        case 1:
            if(this.register[ints[0]] <= ints[2]) {
                flag = 1;
            }
            break;
        case 2:
            if(this.register[ints[0]] == ints[2]) {
                flag = 1;
            }
            break;
        case 3:
            if(this.register[ints[0]] > ints[2]) {
                flag = 1;
            }
            break;
        case 4:
            if(this.register[ints[0]] != ints[2]) {
                flag = 1;
            }
            break;
        case 5:
            if(this.register[ints[0]] < ints[2]) {
                flag = 1;
            }
            break;
        case 6:
            if(this.register[ints[0]] == ints[2]) {
                flag = 1;
            }
            break;
        default:
            break;
        }
        // The pushed address is the word after all four operands, so a return resumes right after
        // the call.
        if(flag != 0 && this.stackPtr < 16) {
            this.stack[this.stackPtr] = programCounter;
            this.stackPtr = this.stackPtr + 1;
            programCounter = ints[3];
        }
        return 1;
    }

    /**
     * Scales a register by 17600/24000 in integer maths, so 240 becomes 176. The product stays in
     * range only up to a value of about 122016.
     */
    private int opScaleX()
    {
        int index = this.code[programCounter++];
        int value = this.register[index];
        this.register[index] = value * 17600 / 24000;
        return 1;
    }

    /**
     * Scales by 22000/32000, so 320 becomes 220. The product stays in range only up to about
     * 97612.
     */
    private int opScaleY()
    {
        int index = this.code[programCounter++];
        int value = this.register[index];
        this.register[index] = value * 22000 / 32000;
        return 1;
    }

    //保存设置并退出程序
    private int opSaveAndExit()
    {
        // Writes options 11 to 14 as record 1, four ints, of the "option" store, which
        // loadOptions reads when no settings store exists, then ends the MIDlet. A save failure is
        // printed and does not stop the exit.
        PuzzleMidlet midlet = gameScreen.getMidlet();
        try
        {
            try
            {
                RecordStore configStore = RecordStore.openRecordStore("option", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(options[11]);
                dos.writeInt(options[12]);
                dos.writeInt(options[13]);
                dos.writeInt(options[14]);
                dos.flush();
                byte[] buffer = baos.toByteArray();
                if (configStore.getNumRecords() == 0)
                    configStore.addRecord(buffer, 0, buffer.length);
                else
                    configStore.setRecord(1, buffer, 0, buffer.length);
                dos.close();
                baos.close();
                configStore.closeRecordStore();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // destroyApp(false) runs the midlet's cleanup before notifyDestroyed reports the exit
            // to the platform. Exceptions from either are swallowed.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
        catch (Exception e)
        {
        }
        return 1;
    }

    /**
     * Executes up to opsPerFrame instructions. A handler result of 1 continues, 0 or -1 ends the
     * call with 0, and 2 ends it with -1. When the budget runs out, the result is 1. Waiting
     * opcodes rewind programCounter onto themselves, so the caller simply calls again on the next
     * frame.
     */
    public final int runScript(Graphics g)
    {
        for(int i = 0; i < this.opsPerFrame; i++)
        {
            int[] ints;
            int instResult = 1;
            // The opcode is fetched and programCounter advanced before dispatch, so each handler
            // starts at its first operand.
            switch(this.code[programCounter++])
            {
            case 0: // Nop
                instResult = 1;
                break;
            // Opcodes 1 and 2 set and clear runFlag, which opcode 22 saves and restores.
            case 1:
                runFlag = true;
                instResult = 1;
                break;
            case 2:
                runFlag = false;
                instResult = 1;
                break;
            case 3: // 读取两段文字
            {
                // Two (length, start) pairs, stored in strings[0] and strings[1].
                int length = this.code[programCounter++];
                int start = this.code[programCounter++];
                this.strings[0] = this.scriptText.substring(start, start + length);
                length = this.code[programCounter++];
                start = this.code[programCounter++];
                this.strings[1] = this.scriptText.substring(start, start + length);
                instResult = 1;
                break;
            }
            case 4: // Wait
                // The count uses the 1600 offset, so 1603 means 3.
                ints = new int[1];
                ints[0] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(!waiting) {
                    waitTicks = 0;
                    waiting = true;
                }
                // While waitTicks is at most the count, stepping back 2 words returns to this
                // opcode for the next call.
                if(waitTicks <= ints[0]) {
                    programCounter -= 2;
                }
                else {
                    waitActive = false;
                    waitTicks = 0;
                    waiting = false;
                }
                // Result 0 ends the call both while waiting and on the final pass, so each Wait
                // takes at least one frame and the instruction after it runs on the next call.
                instResult = 0;
                break;
            // Moves animation ints[0] horizontally by ints[2] toward ints[1], the x position that
            // opcode 30 reads. It snaps to the target when one more step would
            // reach or pass it: x 100, target 60, step 15 becomes 85, then 70, which snaps to 60
            // because 70 - 15 passes 60. In this opcode only codes of 1600 and above are
            // immediates.
            case 5: // 横向移动
                ints = new int[3];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                if(ints[0] >= 1600) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 1600) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 1600) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(an[ints[0]].x > ints[1]) {
                    an[ints[0]].x -= ints[2];
                    if(an[ints[0]].x - ints[2] <= ints[1]) {
                        an[ints[0]].x = ints[1];
                    }
                }
                else if(an[ints[0]].x < ints[1]) {
                    an[ints[0]].x += ints[2];
                    if(an[ints[0]].x + ints[2] >= ints[1]) {
                        an[ints[0]].x = ints[1];
                    }
                }
                instResult = 1;
                break;
            // Like opcode 5 but for y. It snaps when the new y itself reaches or passes the
            // target, and it does not repeat by itself.
            case 6: // 纵向移动
                ints = new int[3];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                if(ints[0] >= 1600) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 1600) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 1600) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(an[ints[0]].y > ints[1]) {
                    an[ints[0]].y -= ints[2];
                    if(an[ints[0]].y <= ints[1]) {
                        an[ints[0]].y = ints[1];
                    }
                }
                else if(an[ints[0]].y < ints[1]) {
                    an[ints[0]].y += ints[2];
                    if(an[ints[0]].y >= ints[1]) {
                        an[ints[0]].y = ints[1];
                    }
                }
                instResult = 1;
                break;
            case 7: // Animate
                // The animation index uses the 800 offset, the frame index and flip use the 1600
                // offset, and the third operand is a raw speed flag.
                ints = new int[4];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                ints[3] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 800) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                an[ints[0]].index = ints[1];
                // A positive speed flag sets ticks to 100; zero or below sets 200.
                if(ints[2] > 0) {
                    an[ints[0]].ticks = 100;
                }
                else {
                    an[ints[0]].ticks = 200;
                }
                if(ints[3] >= 800) {
                    ints[3] -= 1600;
                }
                else {
                    ints[3] = this.register[ints[3]];
                }
                // Flip 1 also starts the step at the last tick of the chosen cell, its duration
                // minus 1.
                if(ints[3] == 1) {
                    an[ints[0]].step = PuzzleCanvas2.cells[an[ints[0]].spriteIndex][an[ints[0]].index].duration - 1;
                }
                an[ints[0]].flip = ints[3];
                instResult = 1;
                break;
            case 8: // StopAnim
                // Stops the animation by zeroing both its ticks and its step.
                ints = new int[1];
                ints[0] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                an[ints[0]].ticks = 0;
                an[ints[0]].step = 0;
                instResult = 1;
                break;
            case 9:
                // Sets cursorX and cursorY. A negative value, such as code 799 decoding to -1,
                // leaves that axis unchanged.
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[0] >= 799) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 799) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[0] >= 0) {
                    PuzzleCanvas2.cursorX = ints[0];
                }
                if(ints[1] >= 0) {
                    PuzzleCanvas2.cursorY = ints[1];
                }
                instResult = 1;
                break;
            case 10: // 跟随对象
                ints = new int[3];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                if(ints[0] >= 799) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 799) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 799) {
                    ints[2] -= 800;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                this.trackedSprite = ints[0];
                this.trackOffsetX = ints[1];
                this.trackOffsetY = ints[2];
                // A sprite at x 400 with offset 320 puts cursorX at 80. A negative index stops
                // tracking without moving the cursor.
                if(this.trackedSprite >= 0)
                {
                    PuzzleCanvas2.cursorX = an[ints[0]].x - this.trackOffsetX;
                    PuzzleCanvas2.cursorY = an[ints[0]].y - this.trackOffsetY;
                }
                instResult = 1;
                break;
            case 11: // Anim
                // Animation index, two decoded values, then sprite index, x, y, frame and step,
                // all with threshold 799 and offset 800.
                ints = new int[8];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                ints[3] = this.code[programCounter++];
                ints[4] = this.code[programCounter++];
                ints[5] = this.code[programCounter++];
                ints[6] = this.code[programCounter++];
                ints[7] = this.code[programCounter++];
                if(ints[0] >= 799) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 799) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 799) {
                    ints[2] -= 800;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(ints[3] >= 799) {
                    ints[3] -= 800;
                }
                else {
                    ints[3] = this.register[ints[3]];
                }
                if(ints[4] >= 799) {
                    ints[4] -= 800;
                }
                else {
                    ints[4] = this.register[ints[4]];
                }
                if(ints[5] >= 799) {
                    ints[5] -= 800;
                }
                else {
                    ints[5] = this.register[ints[5]];
                }
                if(ints[6] >= 799) {
                    ints[6] -= 800;
                }
                else {
                    ints[6] = this.register[ints[6]];
                }
                if(ints[7] >= 799) {
                    ints[7] -= 800;
                }
                else {
                    ints[7] = this.register[ints[7]];
                }
                // Only non-negative values replace a field, so 799, which decodes to -1, keeps it:
                // index 3 with sprite 799, x 850 and y 799 moves only x, to 50.
                if(ints[2] >= 0) {
                    an[ints[0]].spriteIndex = ints[2];
                }
                if(ints[3] >= 0) {
                    an[ints[0]].x = ints[3];
                }
                if(ints[4] >= 0) {
                    an[ints[0]].y = ints[4];
                }
                if(ints[5] >= 0) {
                    an[ints[0]].index = ints[5];
                }
                if(ints[6] >= 0) {
                    an[ints[0]].step = ints[6];
                }
                instResult = 1;
                break;
            case 12: // 横向滚动
                // Target, step and a mode flag, all with the 1600 offset. From cursorX 100 toward
                // 40 by 25, the cursor moves to 75 and 50 with a rewind of 4 words each time, then
                // 25 snaps to 40.
                ints = new int[3];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 800) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 800) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(PuzzleCanvas2.cursorX > ints[0]) {
                    if((PuzzleCanvas2.cursorX -= ints[1]) <= ints[0]) {
                        PuzzleCanvas2.cursorX = ints[0];
                    }
                    else {
                        programCounter -= 4;
                    }
                }
                if(PuzzleCanvas2.cursorX < ints[0]) {
                    if((PuzzleCanvas2.cursorX += ints[1]) >= ints[0]) {
                        PuzzleCanvas2.cursorX = ints[0];
                    }
                    else {
                        programCounter -= 4;
                    }
                }
                // A non-zero mode ends the call after each step, so the scroll takes one frame per
                // step. With mode 0 the rewound opcode runs again within the same call while
                // budget remains.
                instResult = ints[2] != 0 ? -1 : 1;
                break;
            case 13: // 纵向滚动
                // Same stepping and rewinding as opcode 12, applied to cursorY.
                ints = new int[3];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 800) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 800) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(PuzzleCanvas2.cursorY > ints[0]) {
                    if((PuzzleCanvas2.cursorY -= ints[1]) <= ints[0]) {
                        PuzzleCanvas2.cursorY = ints[0];
                    }
                    else {
                        programCounter -= 4;
                    }
                }
                if(PuzzleCanvas2.cursorY < ints[0]) {
                    if((PuzzleCanvas2.cursorY += ints[1]) >= ints[0]) {
                        PuzzleCanvas2.cursorY = ints[0];
                    }
                    else {
                        programCounter -= 4;
                    }
                }
                instResult = ints[2] != 0 ? -1 : 1;
                break;
            case 14:
                // Consumes two operands and changes nothing.
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                instResult = 1;
                break;
            // Opcodes 15 and 16 show and hide one animation, with the index using the 800 offset.
            case 15: // Show
                ints = new int[1];
                ints[0] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                an[ints[0]].ifDraw = 1;
                instResult = 1;
                break;
            case 16: // Hide
                ints = new int[1];
                ints[0] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                an[ints[0]].ifDraw = 0;
                instResult = 1;
                break;
            case 17: // initSprite
                // Five values with the 1600 offset fill initSprite's third to sixth and eighth
                // parameters. The new sprite takes index nextAnimation, which then advances.
                ints = new int[5];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                ints[3] = this.code[programCounter++];
                ints[4] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 800) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 800) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(ints[3] >= 800) {
                    ints[3] -= 1600;
                }
                else {
                    ints[3] = this.register[ints[3]];
                }
                if(ints[4] >= 800) {
                    ints[4] -= 1600;
                }
                else {
                    ints[4] = this.register[ints[4]];
                }
                PuzzleCanvas2.initSprite(0, 0, ints[0], ints[1], ints[2], ints[3], 0, ints[4], PuzzleCanvas2.nextAnimation++);
                instResult = 1;
                break;
            case 18:
                instResult = 1;
                break;
            case 19: // Jump if
                ints = new int[4];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                ints[3] = this.code[programCounter++];
                if(ints[2] >= 800) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                // Condition codes: 0 and 4 are !=, 1 is <=, 2 and 6 are ==, 3 is >, 5 is <, and 7
                // is >=. The first operand always names a register, and the target is an absolute
                // raw word.
                switch (ints[1]) {
                case 0:
                    if(this.register[ints[0]] != ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 1:
                    if(this.register[ints[0]] <= ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 2:
                    if(this.register[ints[0]] == ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 3:
                    if(this.register[ints[0]] > ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 4:
                    if(this.register[ints[0]] != ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 5:
                    if(this.register[ints[0]] < ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 6:
                    if(this.register[ints[0]] == ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                case 7:
                    if(this.register[ints[0]] >= ints[2]) {
                        programCounter = ints[3];
                    }
                    break;
                default:
                    break;
                }
                instResult = 1;
                break;
            case 20:
                instResult = 1;
                break;
            case 21: // AddObject
            {
                // Ten operands: sprite id, x, y, two values, two raw values, type, option index
                // and alignment, followed by a name pair. The item goes in at itemCount, which
                // must be below 20.
                ints = new int[10];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                ints[2] = this.code[programCounter++];
                ints[3] = this.code[programCounter++];
                ints[4] = this.code[programCounter++];
                ints[5] = this.code[programCounter++];
                ints[6] = this.code[programCounter++];
                ints[7] = this.code[programCounter++];
                ints[8] = this.code[programCounter++];
                ints[9] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 1600;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                if(ints[1] >= 800) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                if(ints[2] >= 800) {
                    ints[2] -= 1600;
                }
                else {
                    ints[2] = this.register[ints[2]];
                }
                if(ints[3] >= 800) {
                    ints[3] -= 1600;
                }
                else {
                    ints[3] = this.register[ints[3]];
                }
                if(ints[4] >= 800) {
                    ints[4] -= 1600;
                }
                else {
                    ints[4] = this.register[ints[4]];
                }
                // The sixth and seventh operands are never decoded, so they are stored exactly as
                // written.
                if(ints[7] >= 800) {
                    ints[7] -= 1600;
                }
                else {
                    ints[7] = this.register[ints[7]];
                }
                if(ints[8] >= 800) {
                    ints[8] -= 1600;
                }
                else {
                    ints[8] = this.register[ints[8]];
                }
                if(ints[9] >= 800) {
                    ints[9] -= 1600;
                }
                else {
                    ints[9] = this.register[ints[9]];
                }
                itemIDs[itemCount] = ints[0];
                itemXs[itemCount] = ints[1];
                itemYs[itemCount] = ints[2];
                itemArg3[itemCount] = ints[3];
                itemArg4[itemCount] = ints[4];
                itemArg5[itemCount] = ints[5];
                itemArg6[itemCount] = ints[6];
                itemTypes[itemCount] = ints[7];
                itemOptionIndex[itemCount] = ints[8];
                itemAligns[itemCount] = ints[9];
                int length = this.code[programCounter++];
                int start = this.code[programCounter++];
                itemNames[itemCount] = this.scriptText.substring(start, start + length).trim();
                // Type 0 shows the single sprite at frame 0 with ticks 200 and step 0.
                if(itemTypes[itemCount] == 0) {
                    an[itemIDs[itemCount]].ifDraw = 1;
                    an[itemIDs[itemCount]].index = 0;
                    an[itemIDs[itemCount]].ticks = 200;
                    an[itemIDs[itemCount]].step = 0;
                }
                if(itemTypes[itemCount] == 1) {
                    an[itemIDs[itemCount]].ifDraw = 1;
                    an[itemIDs[itemCount] + 1].ifDraw = 1;
                    an[itemIDs[itemCount] + 2].ifDraw = 1;
                    an[itemIDs[itemCount]].index = 0;
                    an[itemIDs[itemCount] + 1].index = 0;
                    an[itemIDs[itemCount] + 2].index = 0;
                    an[itemIDs[itemCount]].ticks = 200;
                    an[itemIDs[itemCount] + 1].ticks = 200;
                    an[itemIDs[itemCount] + 2].ticks = 200;
                    an[itemIDs[itemCount]].step = 0;
                    an[itemIDs[itemCount] + 1].step = 0;
                    an[itemIDs[itemCount] + 2].step = 0;
                    // With item sprite 40, x 43 and options at the option index equal to 2,
                    // sprites 40 to 42 are shown, sprite 45 gets frame 1 and itemXs becomes 45.
                    // With -1 there, sprite 43 gets frame 1 and x stays 43.
                    if(options[itemOptionIndex[itemCount]] == -1)
                    {
                        an[itemXs[itemCount]].index = 1;
                    }
                    else
                    {
                        an[options[itemOptionIndex[itemCount]] + itemXs[itemCount]].index = 1;
                        itemXs[itemCount] += options[itemOptionIndex[itemCount]];
                    }
                }
                // Type 2 follows the same rule as type 1 across four sprites.
                if(itemTypes[itemCount] == 2)
                {
                    an[itemIDs[itemCount]].ifDraw = 1;
                    an[itemIDs[itemCount] + 1].ifDraw = 1;
                    an[itemIDs[itemCount] + 2].ifDraw = 1;
                    an[itemIDs[itemCount] + 3].ifDraw = 1;
                    an[itemIDs[itemCount]].index = 0;
                    an[itemIDs[itemCount] + 1].index = 0;
                    an[itemIDs[itemCount] + 2].index = 0;
                    an[itemIDs[itemCount] + 3].index = 0;
                    an[itemIDs[itemCount]].ticks = 200;
                    an[itemIDs[itemCount] + 1].ticks = 200;
                    an[itemIDs[itemCount] + 2].ticks = 200;
                    an[itemIDs[itemCount] + 3].ticks = 200;
                    an[itemIDs[itemCount]].step = 0;
                    an[itemIDs[itemCount] + 1].step = 0;
                    an[itemIDs[itemCount] + 2].step = 0;
                    an[itemIDs[itemCount] + 3].step = 0;
                    if(options[itemOptionIndex[itemCount]] == -1)
                    {
                        an[itemXs[itemCount]].index = 1;
                    }
                    else
                    {
                        an[options[itemOptionIndex[itemCount]] + itemXs[itemCount]].index = 1;
                        itemXs[itemCount] += options[itemOptionIndex[itemCount]];
                    }
                }
                if(itemTypes[itemCount] == 3)
                {
                    an[itemIDs[itemCount]].ifDraw = 1;
                    an[itemIDs[itemCount]].index = 0;
                    an[itemIDs[itemCount]].step = 0;
                    an[itemIDs[itemCount]].ticks = 200;
                    an[itemIDs[itemCount] + 1].ifDraw = 1;
                    an[itemIDs[itemCount] + 1].index = 0;
                    an[itemIDs[itemCount] + 1].step = 0;
                    an[itemIDs[itemCount] + 1].ticks = 200;
                    an[itemIDs[itemCount] + 2].ifDraw = 1;
                    an[itemIDs[itemCount] + 2].index = 0;
                    an[itemIDs[itemCount] + 2].step = 0;
                    an[itemIDs[itemCount] + 2].ticks = 200;
                    if(options[itemOptionIndex[itemCount]] == -1)
                    {
                        // The third sprite is placed at the second sprite's x plus (55 / itemY)
                        // times the value, dividing first: itemY 5 and value 3 add 33, and itemY 4
                        // and value 3 add 39. An itemY of 0 throws ArithmeticException.
                        an[itemIDs[itemCount] + 2].x = an[itemIDs[itemCount] + 1].x + 55 / itemYs[itemCount] * itemXs[itemCount];
                    }
                    else
                    {
                        an[itemIDs[itemCount] + 2].x = an[itemIDs[itemCount] + 1].x + 55 / itemYs[itemCount] * options[itemOptionIndex[itemCount]];
                        // Unlike types 1 and 2, the option value replaces itemXs rather than being
                        // added to it.
                        itemXs[itemCount] = options[itemOptionIndex[itemCount]];
                    }
                }
                itemCount++;
                itemCreated = 1;
                // The item's first sprite is made visible for every type, including types not
                // listed above.
                an[ints[0]].ifDraw = 1;
                instResult = 1;
                break;
            }
            case 22: // 等待选择结果
                ints = new int[1];
                ints[0] = this.code[programCounter++];
                // On the first dispatch of a wait, state records runFlag plus 1 and runFlag is
                // cleared until the wait ends.
                if(this.state == 0) {
                    this.state = (runFlag ? 1 : 0) + 1;
                    runFlag = false;
                }
                // Key code 8 ends the wait: runFlag comes back from state, and choice is copied
                // to the register before clearItems zeroes it.
                if(PuzzleCanvas2.keyCode == 8)
                {
                    this.register[ints[0]] = choice;
                    runFlag = this.state - 1 == 1;
                    clearItems();
                    this.state = 0;
                    itemCount = 0;
                    choice = 0;
                    this.reset();
                }
                else
                {
                    // Any other key steps back 2 words onto this opcode with result 1, so it is
                    // checked again until the budget runs out.
                    programCounter -= 2;
                }
                instResult = 1;
                break;
            case 23: // JumpTo
                // The target word is an absolute index into code. Opcode 41 behaves the same way.
                programCounter = this.code[programCounter];
                instResult = 1;
                break;
            case 24: // Add
                // Opcodes 24 to 28 update a raw register in place with +, -, *, / or %. The
                // operand uses the 800 offset, so 5, 803 adds 3 to register 5.
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] += ints[1];
                instResult = 1;
                break;
            case 25: // Sub
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] -= ints[1];
                instResult = 1;
                break;
            case 26: // Mul
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] *= ints[1];
                instResult = 1;
                break;
            case 27: // Div
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                // Opcodes 27 and 28 throw ArithmeticException when the operand is 0.
                this.register[ints[0]] /= ints[1];
                instResult = 1;
                break;
            case 28: // Mod
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] %= ints[1];
                instResult = 1;
                break;
            case 29: // Set
                // Set uses the 1600 offset, unlike opcodes 24 to 28, so negative constants fit: 5,
                // 1590 stores -10.
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 1600;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] = ints[1];
                instResult = 1;
                break;
            case 30: // Read x pos
                // Opcodes 30 and 31 take a raw destination and an animation index with the 800
                // offset.
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] = an[ints[1]].x;
                instResult = 1;
                break;
            case 31: // Read y pos
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                if(ints[1] >= 800) {
                    ints[1] -= 800;
                }
                else {
                    ints[1] = this.register[ints[1]];
                }
                this.register[ints[0]] = an[ints[1]].y;
                instResult = 1;
                break;
            case 32:
                // Consumes and decodes one operand with no other effect.
                ints = new int[1];
                ints[0] = this.code[programCounter++];
                if(ints[0] >= 800) {
                    ints[0] -= 800;
                }
                else {
                    ints[0] = this.register[ints[0]];
                }
                instResult = 1;
                break;
            // Opcodes 33 to 39 take no operands and do nothing.
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                instResult = 1;
                break;
            case 40:
                instResult = this.opRandom();
                break;
            case 41:
                programCounter = this.code[programCounter];
                instResult = 1;
                break;
            case 42:
                // Skips one operand word.
                programCounter++;
                instResult = 1;
                break;
            case 43:
                // Compares the raw second operand with keyCode and stores 1 or 0 in the raw
                // destination register.
                ints = new int[2];
                ints[0] = this.code[programCounter++];
                ints[1] = this.code[programCounter++];
                this.register[ints[0]] = 0;
                // On a match, reset clears the key so it is not matched twice.
                if(ints[1] != PuzzleCanvas2.keyCode)
                {
                    this.register[ints[0]] = 0;
                }
                else
                {
                    this.register[ints[0]] = 1;
                    this.reset();
                }
                instResult = 1;
                break;
            case 44:
                instResult = this.opReadThree();
                break;
            case 45:
                instResult = 1;
                break;
            case 46:
                instResult = 1;
                break;
            case 47:
                instResult = this.opSetTrackName();
                break;
            case 48:
                instResult = this.opPlayMusic();
                break;
            case 49:
                instResult = this.opLoadCursorX();
                break;
            case 50:
                instResult = this.opLoadCursorY();
                break;
            case 51:
                instResult = this.opLoadSetting();
                break;
            case 52:
                instResult = this.opStoreSetting();
                break;
            case 53:
                instResult = this.opClearRegister();
                break;
            case 54:
                instResult = this.opLoopToggle();
                break;
            case 55:
                instResult = this.opResetScene();
                break;
            case 56:
                instResult = 1;
                break;
            case 57:
                instResult = this.opDrawPoint(g);
                break;
            case 58:
                instResult = this.opDrawLine(g);
                break;
            case 59:
                instResult = this.opDrawRect(g);
                break;
            case 60:
                instResult = this.opFillRect(g);
                break;
            case 61:
                instResult = this.opDrawArc(g);
                break;
            case 62:
                instResult = this.opFillArc(g);
                break;
            case 63:
                instResult = this.opDrawCircle(g);
                break;
            case 64:
                instResult = this.opFillCircle(g);
                break;
            case 65:
                instResult = this.opReadItem();
                break;
            case 66:
                instResult = this.opReadPair();
                break;
            case 67:
                instResult = this.opLoadImage();
                break;
            case 68:
                instResult = this.opDrawObject(g);
                break;
            case 69:
                instResult = this.opDrawText(g);
                break;
            case 70:
                instResult = this.opCreateSprite();
                break;
            case 71:
                instResult = this.opUnloadSprite();
                break;
            case 72:
                instResult = 1;
                break;
            case 73:
                instResult = 1;
                break;
            case 74:
                // Skips one operand word.
                programCounter++;
                instResult = 1;
                break;
            case 75:
                instResult = this.opClearTrackName();
                break;
            case 76:
                instResult = this.opSeekMusic();
                break;
            case 77:
                instResult = this.opApplyVolume();
                break;
            case 78:
                instResult = this.opReadVolume();
                break;
            case 79:
                instResult = this.opVibrate();
                break;
            case 80:
                instResult = this.opSetMusicMute();
                break;
            case 81:
                instResult = this.opReadMuted();
                break;
            case 82:
                instResult = this.opReset();
                break;
            case 83:
                instResult = this.opReadState();
                break;
            case 84:
                instResult = this.opWriteState();
                break;
            case 85:
                instResult = this.opJumpIfKey();
                break;
            case 86:
                instResult = this.opDrawChars(g);
                break;
            case 87:
                instResult = this.opShiftLeft();
                break;
            case 88:
                instResult = this.opShiftRight();
                break;
            case 89:
                instResult = this.opPeekValue();
                break;
            case 90:
                instResult = this.opPeekOther();
                break;
            case 91:
                // Ends the call with runScript returning 0 and no other effect.
                instResult = 0;
                break;
            case 92:
                instResult = this.opClearAll();
                break;
            case 93:
                instResult = opHideItems();
                break;
            case 94:
                instResult = this.opAlignItems(g);
                break;
            case 95:
                instResult = opClearText();
                break;
            case 96:
                instResult = this.opLayoutWrapped();
                break;
            case 97:
                instResult = this.opSlideX();
                break;
            case 98:
                instResult = this.opSlideY();
                break;
            case 99:
                instResult = this.opSetRangeVisible();
                break;
            case 100:
                instResult = this.opClearRangeVisible();
                break;
            case 101:
                instResult = this.opSetColor(g);
                break;
            case 102:
                instResult = this.opSetColorRgb(g);
                break;
            case 103:
                instResult = this.opSetStroke(g);
                break;
            case 104:
                instResult = this.opSetFlagArray();
                break;
            case 105:
                instResult = this.opResetSprites();
                break;
            case 106:
                instResult = this.opCheckStore();
                break;
            case 107:
                instResult = this.opAddKeySlot();
                break;
            case 108:
                instResult = this.opDispatchCommand();
                break;
            case 109:
                instResult = this.opLayoutText();
                break;
            case 110:
                instResult = this.opDrawPixelColored(g);
                break;
            case 111:
                instResult = this.opDrawLineColored(g);
                break;
            case 112:
                instResult = this.opDrawRectColored(g);
                break;
            case 113:
                instResult = this.opFillRectColored(g);
                break;
            case 114:
                instResult = this.opDrawArcColored(g);
                break;
            case 115:
                instResult = this.opFillArcColored(g);
                break;
            case 116:
                instResult = this.opDrawCircleColored(g);
                break;
            case 117:
                instResult = this.opFillCircleColored(g);
                break;
            case 118:
                instResult = this.opSetMenuCursor();
                break;
            case 119:
                instResult = this.opJumpIfKeyClear();
                break;
            case 120:
                instResult = this.opLoadAndApplySettings();
                break;
            case 121:
                instResult = this.opSaveAndApplySettings();
                break;
            case 122:
                instResult = this.opResetOptions();
                break;
            case 123:
                instResult = this.opApplySpeed();
                break;
            case 124:
                instResult = this.opNopRead();
                break;
            case 125:
                instResult = this.opNop();
                break;
            case 126:
                instResult = this.opClearImage();
                break;
            case 127:
                instResult = this.opDrawRegion(g);
                break;
            case 128:
                instResult = this.opLayoutMultiline();
                break;
            case 129:
                instResult = this.opDrawTextWrapped(g);
                break;
            case 130:
                instResult = this.opShowOnly();
                break;
            case 131:
                instResult = this.opHideOnly();
                break;
            case 132:
                instResult = this.opShowTen();
                break;
            case 133:
                instResult = this.opHideTen();
                break;
            case 134:
                instResult = 1;
                break;
            case 135:
                instResult = this.opAddSprite();
                break;
            case 136:
                instResult = this.opSetShake();
                break;
            case 137:
                instResult = this.opReadFive();
                break;
            case 138:
                instResult = this.opSetScene();
                break;
            case 139:
                instResult = this.opReadScene();
                break;
            case 140:
                instResult = this.opDrawSprite(g);
                break;
            case 141:
                instResult = this.opArithmetic();
                break;
            case 142:
                instResult = this.opLoadSpriteSize();
                break;
            case 143:
                instResult = this.opLoadFlag();
                break;
            case 144:
                instResult = this.opLockInput();
                break;
            case 145:
                instResult = this.opUnlockInput();
                break;
            case 146:
                instResult = this.opSetMessageBox();
                break;
            case 147:
                instResult = this.opNopFour();
                break;
            case 148:
                instResult = this.opDeleteStore();
                break;
            case 149:
                instResult = this.opJumpOnTouch();
                break;
            case 150:
                instResult = this.opAddJumpSlot();
                break;
            case 151:
                instResult = this.opDrawCharsRightToLeft(g);
                break;
            case 152:
                instResult = this.opSetOpsPerFrame();
                break;
            case 153:
                instResult = this.opCall();
                break;
            case 154:
                instResult = this.opReturn();
                break;
            case 155:
                instResult = this.opCallIf();
                break;
            case 156:
                instResult = this.opScaleX();
                break;
            case 157:
                instResult = this.opScaleY();
                break;
            case 158:
                instResult = 1;
                break;
            case 159:
                // Ends the call with runScript returning -1, like opcode 55, but clears nothing.
                instResult = 2;
                break;
            case 160:
                instResult = this.opSaveAndExit();
                break;
            // An unknown opcode consumes only its own word, and the loop continues with result 1.
            default:
                break;
            }
            // Any result other than 1 stops this call before the budget is used up.
            if(instResult != 1) {
                if(instResult == 2) {
                    return -1;
                }
                return 0;
            }
        }
        // The budget is used up; execution resumes at programCounter on the next call.
        return 1;
    }
}
