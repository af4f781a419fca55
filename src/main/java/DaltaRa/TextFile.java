/*
 * Compiles a line-based text script, loaded as a class-path resource, into a flat list of integer
 * words plus one string pool that text operands point into by length and offset. load reads the
 * resource as 16-bit chars, cuts it at each '\n', drops blank and '~' lines, and hands every other
 * line to parseLine, which splits it with getCommand, getArgs and splitArgs and appends an opcode
 * followed by its operands. Names resolve against state built by earlier lines: VARIABLE slot
 * indexes, CONST values, '@' label addresses and the key table filled at the start of load. A jump
 * to a label not yet seen gets a 0xFFFF placeholder that resolveLabel overwrites once the label
 * appears, and each IF's placeholder is filled in by its ENDIF through ifStack. getCode and
 * getStrings hand out the results once load has finished.
 */
package DaltaRa;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 	Compiles a script resource into an integer code list and a string pool.
 */
public final class TextFile
{
	/**
	 * Growing list of Integer words. Each emitting command appends its opcode and then its
	 * operands, and the only words ever changed afterwards are 0xFFFF placeholders, which are
	 * overwritten in place once a label or ENDIF address is known.
	 */
	private Vector code;
	/**
	 * Maps each declared variable name to its slot index. Slots are numbered consecutively across
	 * all VARIABLE lines, so VARIABLE a,b followed by VARIABLE c gives a=0, b=1 and c=2; operands
	 * that name a variable emit this bare index.
	 */
	private Hashtable variables;
	/**
	 * Maps each CONST name to its raw parsed value; the offset of 1600 or 800 is added only where
	 * the constant is used as an operand, never when it is stored.
	 */
	private Hashtable constants;
	/**
	 * Key name table, rebuilt at the start of every load; KEY, MENU, KEYGOTO, KEYGOTOCLR and
	 * TOUCHSET look their key operand up here with case-sensitive Hashtable gets.
	 */
	private Hashtable keyCodes;
	/**
	 * Maps each '@' label name to the code size at the moment the label line was compiled, which
	 * is the index of the next word emitted; jumps written after the label read their target from
	 * here directly.
	 */
	private Hashtable labelAddresses;
	/**
	 * LabelRef entries, each a label name plus the code positions recorded through addReference;
	 * jumps written before their label register here and resolveLabel patches the recorded slots.
	 */
	private Vector pendingLabels;
	/**
	 * Stays false while a load is running; getCode returns null until it is true.
	 */
	private boolean loaded;
	
	/**
	 * String pool shared by every text operand. Commands append their text and emit its length
	 * followed by its starting offset, so with "abc" already in the pool, appending "hello" emits
	 * 5 then 3.
	 */
	private StringBuffer strings;
	/**
	 * Code positions of IF address placeholders still waiting for their ENDIF; ENDIF reads the
	 * newest one, so IF and ENDIF pairs nest last in, first out.
	 */
	private Vector ifStack;
	
	/**
	 * Starts with empty tables and an empty pool; nothing is read until load is called.
	 */
	public TextFile()
	{
		code = new Vector();
		variables = new Hashtable();
		constants = new Hashtable();
		strings = new StringBuffer();
		keyCodes = new Hashtable();
		labelAddresses = new Hashtable();
		pendingLabels = new Vector();
		loaded = false;
		
		ifStack = new Vector();
	}
	
	/**
	 * Unboxes every Integer in the code list, in order, into a new array on each call, so callers
	 * may change the returned array without touching the compiled list; null is returned while no
	 * load has finished.
	 */
	public final int[] getCode()
	{
		if (!loaded)
			return null;
		else
		{
			int count = code.size();
			int[] array = new int[count];
			
			for (int i=0;i<count;i++)
				array[i] = ((Integer)code.elementAt(i)).intValue();
			
			return array;
		}
	}
	
	/**
	 * Returns the whole pool as one String; the length and offset operands in getCode's array
	 * index into exactly this text, so both should be taken after the same load.
	 */
	public final String getStrings()
	{
		return strings.toString();
	}
	
	/**
	 * Compiles the named resource line by line. Only keyCodes is reset here: code, variables,
	 * constants, labels, pending references and the string pool keep whatever earlier loads added,
	 * so a second load appends its code after the first.
	 */
	public final void load(String name)
	{
		// Cleared first so that getCode returns null while this load is still compiling.
		loaded = false;
		
		keyCodes.clear();
		
		// Digit names map to their own character codes, so "5" yields 53.
		keyCodes.put("0", new Integer('0'));
		keyCodes.put("1", new Integer('1'));
		keyCodes.put("2", new Integer('2'));
		keyCodes.put("3", new Integer('3'));
		keyCodes.put("4", new Integer('4'));
		keyCodes.put("5", new Integer('5'));
		keyCodes.put("6", new Integer('6'));
		keyCodes.put("7", new Integer('7'));
		keyCodes.put("8", new Integer('8'));
		keyCodes.put("9", new Integer('9'));
		// The named keys get fixed codes that differ from their spelling; scripts must write these
		// names exactly as given here, since lookups are case-sensitive.
		keyCodes.put("ENTER", new Integer('\b'));
		keyCodes.put("CLEAR", new Integer(-8));
		keyCodes.put("*", new Integer('*'));
		keyCodes.put("ANY", new Integer(100));
		keyCodes.put("#", new Integer('#'));
		
		keyCodes.put("LEFT", new Integer(2));
		keyCodes.put("RIGHT", new Integer(5));
		keyCodes.put("UP", new Integer(1));
		keyCodes.put("DOWN", new Integer(6));
		
		// Class.getResourceAsStream resolves a name without a leading '/' relative to this class's
		// package.
		InputStream is = getClass().getResourceAsStream(name);
		// Wrapping in DataInputStream gives readChar, which builds each char from two bytes, high
		// byte first.
		DataInputStream dis = new DataInputStream(is);
		
		char[] line = new char[100];
		int len = 0;
		
		// available() is taken as the byte length of the whole resource; reading stops after that
		// many bytes' worth of chars, so only what the stream reports as available is compiled.
		try { len = dis.available(); } catch(IOException e) { }
		// The first two bytes, one char's worth, are skipped before any char is read; a failed
		// skip is ignored.
		try { dis.skipBytes(2); } catch(IOException e) { }
		
		// bound holds the stream index of the last '\n' seen, so i-bound is the write position
		// inside the current line buffer.
		int bound = 0;
		
		try
		{
			// Two bytes were skipped, so len/2-1 chars remain: a 202-byte resource gives 100
			// readChar calls.
			for(int i=0;i<len/2-1;i++)
			{
				char ch = dis.readChar();
				// A longer line doubles the buffer.
				if (i-bound >= line.length)
				{
					// Copying keeps the chars already read; starting from 100 slots, writing
					// position 100 grows the buffer to 200.
					char[] longer = new char[line.length*2];
					System.arraycopy(line, 0, longer, 0, line.length);
					line = longer;
				}
				// The newline itself is stored as well; trim later removes it together with any
				// unused '\0' slots, since trim strips every char at or below a space.
				line[i-bound] = ch;
				
				if (ch == '\n')
				{
					// bound moves to this newline's index so the position of the next char is
					// measured from here.
					bound = i;
					
					// blank lines and lines starting with '~' are skipped
					String str = new String(line).trim();
					if (str.length() != 0 && !str.startsWith("~"))
					{
						// Each kept line is compiled at once, so a variable or constant must be
						// declared on an earlier line before an operand can find it; only labels
						// may be defined after their use.
						parseLine(str);
					}
					
					// A fresh buffer replaces the old one for the next line. Chars after the final
					// '\n' are collected but never passed to parseLine, so the script's last line
					// must end with a newline to be compiled.
					line = new char[120];
				}
			}
		}
		catch (IOException e) { }
		finally
		{
			// Both streams are closed whether or not reading failed, and close errors are ignored.
			try { dis.close(); } catch(IOException e) { }
			try { is.close(); } catch(IOException e) { }
		}
		
		// Set even when reading stopped early on an IOException, since that exception is caught
		// above.
		loaded = true;
	}
	
	// Records a code position that refers to a label not yet defined.
	private void putLabel(String name, int address)
	{
		boolean flag = false;
		
		// A name that is already pending gets the extra slot added to its existing entry;
		// otherwise a new entry starts its list. The address is the index of the operand slot
		// itself, so every caller passes code.size() just before appending its 0xFFFF placeholder.
		for (int i=0;i<pendingLabels.size();i++)
		{
			LabelRef r = (LabelRef)pendingLabels.elementAt(i);
			
			if (name.equals(r.getName()))
			{
				r.addReference(address);
				
				flag = true;
				break;
			}
		}
		
		if (!flag)
			pendingLabels.addElement(new LabelRef(name, address));
	}
	
	// Patches the recorded references to a label with its address.
	private void resolveLabel(String name, int address)
	{
		// Every recorded slot of the first entry with this name is overwritten with the label's
		// address; removing and then inserting at the same index replaces one word without
		// shifting the rest. Example: a GOTO whose target word sits at index 41 holds 0xFFFF until
		// '@name' is compiled at code size 60, then index 41 becomes 60.
		for (int i=0;i<pendingLabels.size();i++)
		{
			LabelRef r = (LabelRef)pendingLabels.elementAt(i);
			
			if (name.equals(r.getName()))
			{
				Vector v = r.getReferences();
				
				for (int j=0;j<v.size();j++)
				{
					Integer ti = (Integer)v.elementAt(j);
					
					code.removeElementAt(ti.intValue());
					code.insertElementAt(new Integer(address), ti.intValue());
				}
				
				break;
			}
		}
		
		pendingLabels.addElement(new LabelRef(name, address));
	}
	
	/**
	 * Compiles one trimmed line. Commands are matched with exact, case-sensitive equals; an
	 * emitting command appends its opcode first, then its operands in a fixed order, and returns
	 * at once. Recognised commands whose branch only returns emit nothing, and an unknown command
	 * falls off the end with no output.
	 */
	private void parseLine(String line)
	{
		// getCommand and getArgs parse the same raw line independently; args stays null for a bare
		// word such as SYNC, so only commands without operands may be written that way.
		String command = getCommand(line);
		String _args = getArgs(line);
		Vector args = null;
		
		if (_args != null)
		{
			args = splitArgs(_args);
		}
		
		if (command.equals("VARIABLE"))
		{
			// offset is the slot count before this line, so numbering continues from earlier
			// declarations: with three variables already known, VARIABLE x,y gives x=3 and y=4.
			int offset = variables.size();
			
			for (int i=0;i<args.size();i++)
			{
				String name = (String)args.elementAt(i);
				variables.put(name, new Integer(i + offset));
			}
		}
		
		if (command.equals("CONST"))
		{
			// The second argument must parse as a decimal int; CONST(MAX,10) stores 10, and uses
			// of MAX later emit 1610 or 810 depending on the operand.
			String name = (String)args.elementAt(0);
			int value = Integer.parseInt((String)args.elementAt(1));
			
			constants.put(name, new Integer(value));
		}
		
		// A label line such as '@loop' records the current code size as its address and patches
		// earlier forward references. Every '@' in the command becomes a space before trimming.
		// Like VARIABLE and CONST, this branch does not return and falls through the remaining
		// checks, none of which match.
		if (command.startsWith("@"))
		{
			String name = command.replace('@', ' ').trim();
			int address = code.size();
			
			labelAddresses.put(name, new Integer(address));
			resolveLabel(name, address);
		}
		
		// Opcodes 1, 2 and 3 in this and the next two branches take no operands.
		if (command.equals("MANUALMODE"))
		{
			code.addElement(new Integer(1));
			return;
		}

		if (command.equals("AUTOMODE"))
		{
			code.addElement(new Integer(2));
			return;
		}

		if (command.equals("SPEAK"))
		{
			code.addElement(new Integer(3));
			return;
		}

		if (command.equals("DELAY"))
		{
			code.addElement(new Integer(4));
			
			String arg = (String)args.elementAt(0);
			Object arrayObject;
			
			// Variables are checked before constants here. A variable emits its bare index; a
			// constant or literal emits value+1600, so DELAY(30) emits 4, 1630, while DELAY(t)
			// with t at index 2 emits 4, 2.
			if ((arrayObject = variables.get(arg)) == null)
			{
				if ((arrayObject = constants.get(arg)) == null)
				{
					int number = Integer.parseInt((String)args.elementAt(0));
					number += 1600;
					code.addElement(new Integer(number));
					return;
				}
				else
				{
					int number = ((Integer)arrayObject).intValue();
					number += 1600;
					code.addElement(new Integer(number));
					return;
				}
			}
			else
			{
				int number = ((Integer)arrayObject).intValue();
				code.addElement(new Integer(number));
				return;
			}
		}

		// XMOVE and YMOVE, like the other branches below that only return, are accepted but emit
		// nothing.
		if (command.equals("XMOVE") || command.equals("YMOVE"))
		{
			return;
		}

		if (command.equals("MOTION"))
		{
			// Emits 7 then speed+800, target+1600, wrap and wait+1600; wrap is 1 only for the
			// exact text TRUE and 0 for anything else. MOTION(3,10,TRUE,5) emits 7, 803, 1610, 1,
			// 1605. All four numeric arguments must be literals.
			code.addElement(new Integer(7));
			
			int speed = Integer.parseInt((String)args.elementAt(0));
			speed += 800;
			
			int target = Integer.parseInt((String)args.elementAt(1));
			target += 1600;
			
			int wrap = 0;
			String bool = ((String)args.elementAt(2));
			
			if (bool.equals("TRUE"))
				wrap = 1;
			
			int wait = Integer.parseInt((String)args.elementAt(3));
			wait += 1600;
			
			code.addElement(new Integer(speed));
			code.addElement(new Integer(target));
			code.addElement(new Integer(wrap));
			code.addElement(new Integer(wait));
			
			return;
		}

		if (command.equals("STOP") || command.equals("CAMERA") || command.equals("FOLLOW") || command.equals("OBJECT") || command.equals("SCROLLX") || command.equals("SCROLLY") || command.equals("FLIP"))
		{
			return;
		}

		if (command.equals("SHOW"))
		{
			// SHOW(2) emits 15, 802; HIDE below uses opcode 16 with the same +800 slot.
			code.addElement(new Integer(15));
			
			int slot = Integer.parseInt((String)args.elementAt(0));
			slot += 800;
			
			code.addElement(new Integer(slot));
			
			return;
		}

		if (command.equals("HIDE"))
		{
			code.addElement(new Integer(16));
			
			int slot = Integer.parseInt((String)args.elementAt(0));
			slot += 800;
			
			code.addElement(new Integer(slot));
			
			return;
		}

		if (command.equals("CREATEOBJ"))
		{
			// Emits 17 and five operands: two literals plus 1600, a third operand resolved as a
			// variable index or as a constant or literal plus 1600, then two more literals plus
			// 1600.
			code.addElement(new Integer(17));
			
			int param2 = Integer.parseInt((String)args.elementAt(0));
			int param3 = Integer.parseInt((String)args.elementAt(1));
			param2 += 1600;
			param3 += 1600;
			
			code.addElement(new Integer(param2));
			code.addElement(new Integer(param3));
			
			String flagString = (String)args.elementAt(2);
			Object arrayObject; int flag = 0;
			
			if ((arrayObject = variables.get(flagString)) == null)
			{
				if ((arrayObject = constants.get(flagString)) == null)
				{
					flag = Integer.parseInt(flagString);
					flag += 1600;
					
					code.addElement(new Integer(flag));
				}
				else
				{
					flag = ((Integer)arrayObject).intValue();
					flag += 1600;
					
					code.addElement(new Integer(flag));
				}
			}
			else
			{
				// For a variable the Integer index object from the table goes into the list
				// unchanged.
				code.addElement(arrayObject);
			}
			
			int param7 = Integer.parseInt((String)args.elementAt(3));
			int param8 = Integer.parseInt((String)args.elementAt(4));
			param7 += 1600;
			param8 += 1600;
			
			code.addElement(new Integer(param7));
			code.addElement(new Integer(param8));
			
			return;
		}

		if (command.equals("CRASH"))
		{
			return;
		}

		if (command.equals("IF"))
		{
			// Emits 19, the variable's index, an operator code, the compared value and an address
			// word, five words in all after the opcode; the first argument must name a declared
			// variable.
			code.addElement(new Integer(19));
			Integer var = (Integer)variables.get(args.elementAt(0));
			code.addElement(var);
			
			String op = (String)args.elementAt(1);
			
			Integer opi = null;
			// Each operator text maps to one code, and = and == are distinct texts giving 0 and 4.
			if (op.equals("=")) opi = new Integer(0);
			else if (op.equals("<")) opi = new Integer(7);
			else if (op.equals(">")) opi = new Integer(1);
			else if (op.equals("!=")) opi = new Integer(2);
			else if (op.equals("<=")) opi = new Integer(3);
			else if (op.equals("==")) opi = new Integer(4);
			else if (op.equals(">=")) opi = new Integer(5);
			else if (op.equals("!")) opi = new Integer(6);
			
			code.addElement(opi);
			
			String _value = (String)args.elementAt(2);
			Object obj; int value;
			
			// Constants are checked before variables here, the reverse of DELAY, so a name
			// declared as both resolves to the constant. A constant or literal gets +1600 and a
			// variable its bare index.
			if ((obj = constants.get(_value)) == null)
				if ((obj = variables.get(_value)) == null)
				{
					value = Integer.parseInt(_value);
					value += 1600;
				}
				else
					value = ((Integer)obj).intValue();
			else
			{
				value = ((Integer)obj).intValue();
				value += 1600;
			}
			
			code.addElement(new Integer(value));
			
			// placeholder for the ENDIF address
			int addr = code.size();
			// The stack holds the placeholder's position rather than its value, so ENDIF can find
			// and overwrite that slot later.
			ifStack.addElement(new Integer(addr));
			code.addElement(new Integer(0xFFFF));
			
			return;
		}
		
		if (command.equals("ENDIF"))
		{
			// The newest open IF's placeholder receives the current code size, which is exactly
			// where opcode 20 is about to go. Example: an IF starting at index 10 fills 10..15
			// with its placeholder at 15, three body words fill 16..18, and ENDIF writes 19 into
			// slot 15 and appends 20 at index 19.
			int address = ((Integer)ifStack.lastElement()).intValue();
			
			Integer addr = (Integer)code.elementAt(address);
			
			// The stack entry is popped only when its slot still holds 0xFFFF.
			if (addr.intValue() == 0xFFFF)
			{
				addr = new Integer(code.size());
				
				code.removeElementAt(address);
				code.insertElementAt(addr, address);
				
				ifStack.removeElementAt(ifStack.size()-1);
			}
			
			code.addElement(new Integer(20));
			
			return;
		}

		if (command.equals("MENU"))
		{
			// Emits 21 and twelve operand words: five literals plus 1600, a key code, a jump
			// address, three literals plus 1600, then the caption's length and offset. Eleven
			// arguments are required.
			code.addElement(new Integer(21));
			
			int param1 = Integer.parseInt((String)args.elementAt(0));
			param1 += 1600;
			code.addElement(new Integer(param1));
			
			int param2 = Integer.parseInt((String)args.elementAt(1));
			param2 += 1600;
			code.addElement(new Integer(param2));
			
			int param3 = Integer.parseInt((String)args.elementAt(2));
			param3 += 1600;
			code.addElement(new Integer(param3));
			
			int param4 = Integer.parseInt((String)args.elementAt(3));
			param4 += 1600;
			code.addElement(new Integer(param4));
			
			int param5 = Integer.parseInt((String)args.elementAt(4));
			param5 += 1600;
			code.addElement(new Integer(param5));
			
			String param6 = ((String)args.elementAt(5));
			param6 = normalize(param6);
			
			int param6i = 0;
			
			// A key name that is empty after normalize emits 0; any other name is looked up in
			// keyCodes.
			if (param6.length() > 0)
				param6i = ((Integer)keyCodes.get(param6)).intValue();
			
			code.addElement(new Integer(param6i));
			
			String _param7 = (String)args.elementAt(6);
			int param7;
			
			// -1 means no target and emits 0. Otherwise a known label gives its address, and an
			// unknown one gets 0xFFFF plus a pending reference at this slot, recorded before the
			// word is appended.
			if (_param7.equals("-1"))
				param7 = 0;
			else
			{
				Object number7;
				
				if ((number7 = labelAddresses.get(_param7)) == null)
				{
					param7 = 0xFFFF;
					putLabel(_param7, code.size());
				}
				else
					param7 = ((Integer)number7).intValue();
			}
			
			code.addElement(new Integer(param7));
			
			int param8 = Integer.parseInt((String)args.elementAt(7));
			param8 += 1600;
			code.addElement(new Integer(param8));
			
			int param9 = Integer.parseInt((String)args.elementAt(8));
			param9 += 1600;
			code.addElement(new Integer(param9));
			
			int param10 = Integer.parseInt((String)args.elementAt(9));
			param10 += 1600;
			code.addElement(new Integer(param10));
			
			String param11 = (String)args.elementAt(10);
			// Quotes become spaces but the caption is not trimmed, so an argument written as "Hi"
			// is stored as " Hi " with length 4.
			param11 = param11.replace('"', ' ');
			
			int last = param11.length();
			
			// The offset is read before appending, so it points at the caption's first char.
			int current = strings.length();
			strings.append(param11);
			
			code.addElement(new Integer(last));
			code.addElement(new Integer(current));
			
			return;
		}

		if (command.equals("SELECT"))
		{
			return;
		}

		if (command.equals("GOTO"))
		{
			// Emits 23 and one address word. A label already seen resolves at once; otherwise the
			// slot index is registered first and 0xFFFF appended, to be overwritten when the label
			// line arrives.
			code.addElement(new Integer(23));
			Object obj;
			
			Object arg = args.elementAt(0);
			
			if ((obj = labelAddresses.get(arg)) == null)
			{
				int address = code.size();
				
				putLabel((String)arg, address);
				code.addElement(new Integer(0xFFFF));
				
				return;
			}
			else
			{
				int integer = ((Integer)obj).intValue();
				
				code.addElement(new Integer(integer));
				return;
			}
		}

		if (command.equals("ADD"))
		{
			// Emits 24, the variable index and literal+800: ADD(n,3) with n at index 2 emits 24,
			// 2, 803. SUB, DIV and MOD below use the same layout with opcodes 25, 27 and 28, while
			// MUL emits nothing.
			code.addElement(new Integer(24));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			int affix = Integer.parseInt((String)args.elementAt(1));
			affix += 800;
			
			code.addElement(var);
			code.addElement(new Integer(affix));
			
			return;
		}

		if (command.equals("SUB"))
		{
			code.addElement(new Integer(25));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			int affix = Integer.parseInt((String)args.elementAt(1));
			affix += 800;
			
			code.addElement(var);
			code.addElement(new Integer(affix));
			
			return;
		}

		if (command.equals("MUL"))
		{
			return;
		}

		if (command.equals("DIV"))
		{
			code.addElement(new Integer(27));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			int affix = Integer.parseInt((String)args.elementAt(1));
			affix += 800;
			
			code.addElement(var);
			code.addElement(new Integer(affix));
			
			return;
		}

		if (command.equals("MOD"))
		{
			code.addElement(new Integer(28));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			int affix = Integer.parseInt((String)args.elementAt(1));
			affix += 800;
			
			code.addElement(var);
			code.addElement(new Integer(affix));
			
			return;
		}

		if (command.equals("PUT"))
		{
			// Emits 29, the target's index, then the source: another variable's bare index, or a
			// constant or literal plus 1600. PUT(a,7) with a at index 0 emits 29, 0, 1607.
			code.addElement(new Integer(29));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			code.addElement(var);
			
			String _value = (String)args.elementAt(1);
			Object obj; int value;
			
			if ((obj = variables.get(_value)) == null)
				if ((obj = constants.get(_value)) == null)
				{
					value = Integer.parseInt(_value);
					value += 1600;
					
					code.addElement(new Integer(value));
					return;
				}
				else
				{
					value = ((Integer)obj).intValue();
					value += 1600;
					
					code.addElement(new Integer(value));
					return;
				}
			else
			{
				var = (Integer)obj;
				
				code.addElement(var);
				return;
			}
		}

		if (command.equals("XAXIS") || command.equals("YAXIS"))
		{
			return;
		}

		if (command.equals("FADE"))
		{
			return;
		}

		if (command.equals("PROJECT"))
		{
			return;
		}

		if (command.equals("CALL"))
		{
			return;
		}

		if (command.equals("PLAYER"))
		{
			return;
		}

		if (command.equals("LAND"))
		{
			return;
		}

		if (command.equals("GRAVITY"))
		{
			return;
		}

		if (command.equals("INFOREAD"))
		{
			return;
		}

		if (command.equals("RND"))
		{
			// Emits 40, the variable index, low+800 and high+800; both bounds must be literals, so
			// RND(r,1,6) with r at index 3 emits 40, 3, 801, 806.
			code.addElement(new Integer(40));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			int low = Integer.parseInt((String)args.elementAt(1));
			int high = Integer.parseInt((String)args.elementAt(2));
			
			low += 800;
			high += 800;
			
			code.addElement(var);
			code.addElement(new Integer(low));
			code.addElement(new Integer(high));
			
			return;
		}

		if (command.equals("REPEAT") || command.equals("BATTLE"))
		{
			return;
		}

		if (command.equals("KEY"))
		{
			// Emits 43, the variable index and a key code.
			code.addElement(new Integer(43));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			
			String key = (String)args.elementAt(1);
			// Quotes around the key name are removed before lookup, so KEY(k,"ENTER") finds the
			// ENTER entry.
			key = key.replace('"', ' ').trim();
			
			Integer keyCode = (Integer)keyCodes.get(key);
			
			code.addElement(var);
			code.addElement(keyCode);
			
			return;
		}

		if (command.equals("FACE") || command.equals("BACKGROUND") || command.equals("SOUNDSET"))
		{
			return;
		}

		if (command.equals("SOUNDPLAY"))
		{
			// The first argument must be a CONST name, since only constants is consulted; its
			// value and the literal volume each get +1600.
			code.addElement(new Integer(48));
			
			int bgmNo = ((Integer)constants.get(args.elementAt(0))).intValue();
			bgmNo += 1600;
			
			int volume = Integer.parseInt((String)args.elementAt(1));
			volume += 1600;
			
			code.addElement(new Integer(bgmNo));
			code.addElement(new Integer(volume));
			
			return;
		}

		if (command.equals("SCREENX") || command.equals("SCREENY"))
		{
			return;
		}

		if (command.equals("GREAD"))
		{
			// Emits 51, the target variable index, then a source checked against constants first,
			// then variables, then parsed as a literal.
			code.addElement(new Integer(51));
			
			Integer var = (Integer)variables.get(args.elementAt(0));
			
			code.addElement(var);
			
			String variableString = (String)args.elementAt(1);
			Object obj; int variable;
			
			if ((obj = constants.get(variableString)) == null)
				if ((obj = variables.get(variableString)) == null)
				{
					variable = Integer.parseInt(variableString);
					variable += 1600;
					
					code.addElement(new Integer(variable));
					return;
				}
				else
				{
					var = (Integer)obj;
					
					code.addElement(var);
					return;
				}
			else
			{
				variable = ((Integer)obj).intValue();
				variable += 1600;
				
				code.addElement(new Integer(variable));
				return;
			}
		}

		if (command.equals("GWRITE"))
		{
			// Both operands resolve the same way, constants first: a constant or literal plus
			// 1600, or a variable's bare index. GWRITE(3,v) with v at index 4 emits 52, 1603, 4.
			code.addElement(new Integer(52));
			
			String id = (String)args.elementAt(0);
			Object obj; int id2;
			
			if ((obj = constants.get(id)) == null)
				if ((obj = variables.get(id)) == null)
				{
					id2 = Integer.parseInt(id);
					id2 += 1600;
					
					code.addElement(new Integer(id2));
				}
				else
				{
					code.addElement(obj);
				}
			else
			{
				id2 = ((Integer)obj).intValue();
				id2 += 1600;
				
				code.addElement(new Integer(id2));
			}
			
			String variableString = (String)args.elementAt(1);
			
			if ((obj = constants.get(variableString)) == null)
				if ((obj = variables.get(variableString)) == null)
				{
					int variable = Integer.parseInt(variableString);
					variable += 1600;
					
					code.addElement(new Integer(variable));
					return;
				}
				else
				{
					Integer var = (Integer)obj;
					
					code.addElement(var);
					return;
				}
			else
			{
				int variable = ((Integer)obj).intValue();
				variable += 1600;
				
				code.addElement(new Integer(variable));
				return;
			}
		}

		if (command.equals("KILL") || command.equals("END"))
		{
			return;
		}
			
		if (command.equals("EXIT"))
		{
			// Opcode 55 alone.
			code.addElement(new Integer(55));
			
			return;
		}
			
		if (command.equals("GETPIXEL") || command.equals("PUTPIXEL"))
		{
			return;
		}
		
		if (command.equals("LINE"))
		{
			// Each of the four coordinates is a variable's index or a literal plus 1600; constants
			// are not looked up in this branch, so a CONST name here would reach parseInt.
			code.addElement(new Integer(58));
			
			String str1 = (String)args.elementAt(0);
			Object var1;
			int a1;
			
			if ((var1 = variables.get(str1)) == null)
			{
				a1 = Integer.parseInt(str1);
				a1 += 1600;
				
				code.addElement(new Integer(a1));
			}
			else
			{
				code.addElement(var1);
			}
			
			String str2 = (String)args.elementAt(1);
			Object var2;
			int a2;
			
			if ((var2 = variables.get(str2)) == null)
			{
				a2 = Integer.parseInt(str2);
				a2 += 1600;
				
				code.addElement(new Integer(a2));
			}
			else
			{
				code.addElement(var2);
			}
			
			String str3 = (String)args.elementAt(2);
			Object var3;
			int a3;
			
			if ((var3 = variables.get(str3)) == null)
			{
				a3 = Integer.parseInt(str3);
				a3 += 1600;
				
				code.addElement(new Integer(a3));
			}
			else
			{
				code.addElement(var3);
			}
			
			String str4 = (String)args.elementAt(3);
			Object var4;
			int a4;
			
			if ((var4 = variables.get(str4)) == null)
			{
				a4 = Integer.parseInt(str4);
				a4 += 1600;
				
				code.addElement(new Integer(a4));
				
				return;
			}
			else
			{
				code.addElement(var4);
				
				return;
			}
		}

		if (command.equals("RECT"))
		{
			// Four literals, each plus 1600, after opcode 59.
			code.addElement(new Integer(59));
			
			int a1 = Integer.parseInt((String)args.elementAt(0));
			int a2 = Integer.parseInt((String)args.elementAt(1));
			int a3 = Integer.parseInt((String)args.elementAt(2));
			int a4 = Integer.parseInt((String)args.elementAt(3));
			
			a1 += 1600;
			a2 += 1600;
			a3 += 1600;
			a4 += 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			
			return;
		}

		if (command.equals("FILLRECT"))
		{
			// Like LINE with opcode 60, but each coordinate is checked against variables, then
			// constants, then parsed as a literal.
			code.addElement(new Integer(60));
			
			String str1 = (String)args.elementAt(0);
			Object var1;
			int a1;
			
			if ((var1 = variables.get(str1)) == null)
			{
				if ((var1 = constants.get(str1)) == null)
				{
					a1 = Integer.parseInt(str1);
					a1 += 1600;
					
					code.addElement(new Integer(a1));
				}
				else
				{
					a1 = ((Integer)var1).intValue();
					a1 += 1600;
					
					code.addElement(new Integer(a1));
				}
			}
			else
			{
				code.addElement(var1);
			}
			
			String str2 = (String)args.elementAt(1);
			Object var2;
			int a2;
			
			if ((var2 = variables.get(str2)) == null)
			{
				if ((var2 = constants.get(str2)) == null)
				{
					a2 = Integer.parseInt(str2);
					a2 += 1600;
					
					code.addElement(new Integer(a2));
				}
				else
				{
					a2 = ((Integer)var2).intValue();
					a2 += 1600;
					
					code.addElement(new Integer(a2));
				}
			}
			else
			{
				code.addElement(var2);
			}
			
			String str3 = (String)args.elementAt(2);
			Object var3;
			int a3;
			
			if ((var3 = variables.get(str3)) == null)
			{
				if ((var3 = constants.get(str3)) == null)
				{
					a3 = Integer.parseInt(str3);
					a3 += 1600;
					
					code.addElement(new Integer(a3));
				}
				else
				{
					a3 = ((Integer)var3).intValue();
					a3 += 1600;
					
					code.addElement(new Integer(a3));
				}
			}
			else
			{
				code.addElement(var3);
			}
			
			String str4 = (String)args.elementAt(3);
			Object var4;
			int a4;
			
			if ((var4 = variables.get(str4)) == null)
			{
				if ((var4 = constants.get(str4)) == null)
				{
					a4 = Integer.parseInt(str4);
					a4 += 1600;
					
					code.addElement(new Integer(a4));
					
					return;
				}
				else
				{
					a4 = ((Integer)var4).intValue();
					a4 += 1600;
					
					code.addElement(new Integer(a4));
					
					return;
				}
			}
			else
			{
				code.addElement(var4);
				
				return;
			}
		}

		if (command.equals("ARC"))
		{
			// Six literals, each plus 1600, after opcode 61.
			code.addElement(new Integer(61));
			
			int a1 = Integer.parseInt((String)args.elementAt(0));
			int a2 = Integer.parseInt((String)args.elementAt(1));
			int a3 = Integer.parseInt((String)args.elementAt(2));
			int a4 = Integer.parseInt((String)args.elementAt(3));
			int a5 = Integer.parseInt((String)args.elementAt(4));
			int a6 = Integer.parseInt((String)args.elementAt(5));
			
			a1 += 1600;
			a2 += 1600;
			a3 += 1600;
			a4 += 1600;
			a5 += 1600;
			a6 += 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			
			return;
		}

		if (command.equals("FILLARC") || command.equals("CIRCLE") || command.equals("FILLCIRCLE") || command.equals("POLYGON") || command.equals("FILLPOLYGON"))
		{
			return;
		}
		
		if(command.equals("LOADIMG"))
		{
			// Emits 67, the slot (a variable index, or a constant or literal plus 800), then the
			// file name's length and pool offset.
			code.addElement(new Integer(67));
			
			int a1;
			String str1 = (String)args.elementAt(0);
			Object var1;
			
			if ((var1 = variables.get(str1)) == null)
			{
				if ((var1 = constants.get(str1)) == null)
				{
					a1 = Integer.parseInt(str1);
					a1 += 800;
					
					code.addElement(new Integer(a1));
				}
				else
				{
					a1 = ((Integer)var1).intValue();
					a1 += 800;
					
					code.addElement(new Integer(a1));
				}
			}
			else
			{
				code.addElement(var1);
			}
			
			int a2,a3;
			String str2 = (String)args.elementAt(1);
			
			a2 = strings.length();
			// Quotes become spaces and are trimmed away, so "a.png" is pooled as a.png with length
			// 5.
			str2 = str2.replace('"', ' ');
			str2 = str2.trim();
			
			a3 = str2.length();
			strings.append(str2);
			
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a2));
			
			return;
		}
		
		if(command.equals("DISPLAYIMG"))
		{
			// Seven operands after opcode 68, each a variable's index or a constant or literal
			// plus 800, all resolved in the same order.
			code.addElement(new Integer(68));
			
			String str1 = (String)args.elementAt(0);
			Object var1;
			int a1;
			
			if ((var1 = variables.get(str1)) == null)
			{
				if ((var1 = constants.get(str1)) == null)
				{
					a1 = Integer.parseInt(str1);
					a1 += 800;
					
					code.addElement(new Integer(a1));
				}
				else
				{
					a1 = ((Integer)var1).intValue();
					a1 += 800;
					
					code.addElement(new Integer(a1));
				}
			}
			else
			{
				code.addElement(var1);
			}
			
			String str2 = (String)args.elementAt(1);
			Object var2;
			int a2;
			
			if ((var2 = variables.get(str2)) == null)
			{
				if ((var2 = constants.get(str2)) == null)
				{
					a2 = Integer.parseInt(str2);
					a2 += 800;
					
					code.addElement(new Integer(a2));
				}
				else
				{
					a2 = ((Integer)var2).intValue();
					a2 += 800;
					
					code.addElement(new Integer(a2));
				}
			}
			else
			{
				code.addElement(var2);
			}
			
			String str3 = (String)args.elementAt(2);
			Object var3;
			int a3;
			
			if ((var3 = variables.get(str3)) == null)
			{
				if ((var3 = constants.get(str3)) == null)
				{
					a3 = Integer.parseInt(str3);
					a3 += 800;
					
					code.addElement(new Integer(a3));
				}
				else
				{
					a3 = ((Integer)var3).intValue();
					a3 += 800;
					
					code.addElement(new Integer(a3));
				}
			}
			else
			{
				code.addElement(var3);
			}
			
			String str4 = (String)args.elementAt(3);
			Object var4;
			int a4;
			
			if ((var4 = variables.get(str4)) == null)
			{
				if ((var4 = constants.get(str4)) == null)
				{
					a4 = Integer.parseInt(str4);
					a4 += 800;
					
					code.addElement(new Integer(a4));
				}
				else
				{
					a4 = ((Integer)var4).intValue();
					a4 += 800;
					
					code.addElement(new Integer(a4));
				}
			}
			else
			{
				code.addElement(var4);
			}
			
			String str5 = (String)args.elementAt(4);
			Object var5;
			int a5;
			
			if ((var5 = variables.get(str5)) == null)
			{
				if ((var5 = constants.get(str5)) == null)
				{
					a5 = Integer.parseInt(str5);
					a5 += 800;
					
					code.addElement(new Integer(a5));
				}
				else
				{
					a5 = ((Integer)var5).intValue();
					a5 += 800;
					
					code.addElement(new Integer(a5));
				}
			}
			else
			{
				code.addElement(var5);
			}
			
			String str6 = (String)args.elementAt(5);
			Object var6;
			int a6;
			
			if ((var6 = variables.get(str6)) == null)
			{
				if ((var6 = constants.get(str6)) == null)
				{
					a6 = Integer.parseInt(str6);
					a6 += 800;
					
					code.addElement(new Integer(a6));
				}
				else
				{
					a6 = ((Integer)var6).intValue();
					a6 += 800;
					
					code.addElement(new Integer(a6));
				}
			}
			else
			{
				code.addElement(var6);
			}
			
			String str7 = (String)args.elementAt(6);
			Object var7;
			int a7;
			
			if ((var7 = variables.get(str7)) == null)
			{
				if ((var7 = constants.get(str7)) == null)
				{
					a7 = Integer.parseInt(str7);
					a7 += 800;
					
					code.addElement(new Integer(a7));
				}
				else
				{
					a7 = ((Integer)var7).intValue();
					a7 += 800;
					
					code.addElement(new Integer(a7));
				}
			}
			else
			{
				code.addElement(var7);
			}
			
			return;
		}

		if (command.equals("PRINT"))
		{
			return;
		}

		if(command.equals("CREATESPR"))
		{
			// The slot resolves as in LOADIMG, then the text follows as length and offset.
			code.addElement(new Integer(70));
			
			String slot = (String)args.elementAt(0);
			Object obj;
			int slotI;
			
			if ((obj = variables.get(slot)) == null)
			{
				if ((obj = constants.get(slot)) == null)
				{
					slotI = Integer.parseInt(slot);
					slotI += 800;
					
					code.addElement(new Integer(slotI));
				}
				else
				{
					slotI = ((Integer)obj).intValue();
					slotI += 800;
					
					code.addElement(new Integer(slotI));
				}
			}
			else
			{
				Integer var = (Integer)obj;
				
				code.addElement(var);
			}
			
			String text = (String)args.elementAt(1);
			
			int offset = strings.length();
			// Quotes are removed and the text trimmed before the length is taken, so the length
			// counts only pooled chars.
			text = text.replace('"', ' ');
			text = text.trim();
			
			int length = text.length();
			strings.append(text);
			
			code.addElement(new Integer(length));
			code.addElement(new Integer(offset));
			
			return;
		}
		
		if (command.equals("DELETESPR") || command.equals("REMARK") || command.equals("DISPSPR") || command.equals("DISPOBJ") || command.equals("SOUNDFREE") || command.equals("SOUNDPOS") || command.equals("SETVOLUME") || command.equals("GETVOLUME") || command.equals("SETVIB") || command.equals("SETMUTE") || command.equals("GETMUTE"))
		{
			return;
		}
		
		if(command.equals("KEYCLEAR"))
		{
			// Opcode 82 alone.
			code.addElement(new Integer(82));
			
			return;
		}

		if (command.equals("KEYCHECK") || command.equals("KEYSET"))
		{
			return;
		}
		
		if(command.equals("KEYGOTO"))
		{
			// Emits 85, a key code for the unquoted name, and a jump address resolved as in GOTO.
			code.addElement(new Integer(85));
			
			String str1 = (String)args.elementAt(0);
			
			str1 = str1.replace('"', ' ');
			str1 = str1.trim();
			
			Object var1;
			
			var1 = keyCodes.get(str1);
			
			code.addElement(var1);
			
			String str2 = (String)args.elementAt(1);
			Object var2;
			int int2 = 0;
			
			// An unknown label is registered at this slot before the 0xFFFF word is appended.
			if ((var2 = labelAddresses.get(str2)) == null)
			{
				int2 = 0xFFFF;
				putLabel(str2,code.size());
			}
			else
				int2 = ((Integer)var2).intValue();
			
			code.addElement(new Integer(int2));
			
			return;
		}
		
		if(command.equals("PRINTNUM"))
		{
			// Emits 86 and six operands: two literals plus 800, the text's length and offset, a
			// value operand and a final literal plus 800.
			code.addElement(new Integer(86));
			
			String num = (String)args.elementAt(0);
			int num2 = Integer.parseInt(num);
			num2 += 800;
			
			code.addElement(new Integer(num2));
			
			String strX = (String)args.elementAt(1);
			int x = Integer.parseInt(strX);
			x += 800;
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(2);
			
			strX = normalize(strX);
			
			// An empty text is padded to one space so the emitted length is at least 1.
			if(strX.length() == 0)
			{
				strX = strX + " ";
			}
			
			int lastX = strX.length();
			code.addElement(new Integer(lastX));
			
			int currentX = strings.length();
			code.addElement(new Integer(currentX));
			
			strings.append(strX);
			
			Object var;
			int value = 0;
			
			// The fourth argument becomes a variable's bare index, or a constant or literal plus
			// 800.
			if((var = variables.get(args.elementAt(3))) == null)
			{
				if((var = constants.get(args.elementAt(3))) == null)
				{
					int constant = Integer.parseInt((String)args.elementAt(3));
					constant += 800;
					code.addElement(new Integer(constant));
				}
				else
				{
					value = ((Integer)var).intValue();
					value += 800;
					code.addElement(new Integer(value));
				}
			}
			else
			{
				value = ((Integer)var).intValue();
				code.addElement(new Integer(value));
			}
			
			strX = (String)args.elementAt(4);
			
			x = Integer.parseInt(strX);
			x += 800;
			code.addElement(new Integer(x));
			
			return;
		}
		
		if(command.equals("SHL") || command.equals("SHR"))
		{
			return;
		}
		
		if(command.equals("DELETEOBJ"))
		{
			return;
		}
		
		if(command.equals("CLEARIMG"))
		{
			return;
		}
		
		if(command.equals("SYNC"))
		{
			// Opcodes 91 to 95 in this and the next four branches take no operands.
			code.addElement(new Integer(91));
			return;
		}
		
		if(command.equals("CLEARMENU"))
		{
			code.addElement(new Integer(92));
			return;
		}
		
		if(command.equals("MENUSTOP"))
		{
			code.addElement(new Integer(93));
			return;
		}
		
		if(command.equals("MENUSTART"))
		{
			code.addElement(new Integer(94));
			return;
		}
		
		if(command.equals("SLOWCLEAR"))
		{
			code.addElement(new Integer(95));
			return;
		}
		
		if(command.equals("SLOWPRINT"))
		{
			// x and y are literals plus 800; the text's length and offset are taken after quotes
			// and pipes are rewritten, and all five operands are emitted together at the end.
			code.addElement(new Integer(96));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			x += 800;
			
			strX = (String)args.elementAt(1);
			int y = Integer.parseInt(strX);
			y += 800;
			
			strX = (String)args.elementAt(2);
			strX = strX.replace('"',' ');
			// splitArgs cuts at every comma, quoted or not, so a comma meant for display must be
			// written as '|' and is restored here.
			strX = strX.replace('|',',');
			strX = strX.trim();
			strX = normalize(strX);
			int offset = strings.length();
			
			strings.append(strX);
			int length = strX.length();
			
			int param4 = Integer.parseInt((String)args.elementAt(3));
			param4 += 800;
			
			code.addElement(new Integer(x));
			code.addElement(new Integer(y));
			code.addElement(new Integer(length));
			code.addElement(new Integer(offset));
			code.addElement(new Integer(param4));
			return;
		}
		
		if(command.equals("XUNTIL"))
		{
			// Emits 97, two literals plus 1600, a third operand that is a variable index or a
			// constant or literal plus 1600, and finally a jump address.
			code.addElement(new Integer(97));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			x += 1600;
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(1);
			x = Integer.parseInt(strX);
			x += 1600;
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(2);
			
			Object var;
			// Integer arithmetic here autoboxes: += unboxes, adds 1600 and boxes the sum.
			Integer integer1 = 0;
			
			if((var = variables.get(strX)) == null)
			{
				if((var = constants.get(strX)) == null)
				{
					integer1 = Integer.parseInt(strX);
					integer1 += 1600;
					code.addElement(new Integer(integer1));
				}
				else
				{
					integer1 = (Integer)var;
					integer1 += 1600;
					code.addElement(new Integer(integer1));
				}
			}
			else
			{
				integer1 = (Integer)var;
				code.addElement(new Integer(integer1));
			}
			
			strX = (String)args.elementAt(3);
			x = 0;
			
			Object obj;
			
			if((obj = labelAddresses.get(strX)) == null)
			{
				x = 0xFFFF;
				putLabel(strX,code.size());
			}
			else
				x = ((Integer)obj).intValue();
			
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("YUNTIL"))
		{
			// Same layout as XUNTIL with opcode 98, but the third operand must be a literal.
			code.addElement(new Integer(98));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			x += 1600;
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(1);
			x = Integer.parseInt(strX);
			x += 1600;
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(2);
			x = Integer.parseInt(strX);
			x += 1600;
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(3);
			
			Object var;
			
			if((var = labelAddresses.get(strX)) == null)
			{
				x = 0xFFFF;
				putLabel(strX,code.size());
			}
			else
				x = ((Integer)var).intValue();
				
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("SHOWS"))
		{
			// Two literals plus 800; HIDES below shares this layout with opcode 100.
			code.addElement(new Integer(99));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			return;
		}
		
		if(command.equals("HIDES"))
		{
			code.addElement(new Integer(100));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			return;
		}
		
		if(command.equals("SETCOLOR"))
		{
			// The value is emitted exactly as parsed, with no offset.
			code.addElement(new Integer(101));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("SETRGB"))
		{
			// Three literals, each plus 1600.
			code.addElement(new Integer(102));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			return;
		}
		
		if(command.equals("SETLINETYPE"))
		{
			code.addElement(new Integer(103));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			x += 1600;
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("RESULT"))
		{
			// Emits 104, a literal plus 1600, then a variable's bare index or a literal plus 1600;
			// constants are not looked up here.
			code.addElement(new Integer(104));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			x += 1600;
			
			strX = (String)args.elementAt(1);
			
			Object var;
			Integer integer1;
			
			if((var = variables.get(strX)) == null)
			{
				integer1 = Integer.parseInt(strX);
				integer1 += 1600;
			}
			else
				integer1 = (Integer)var;
			
			code.addElement(new Integer(x));
			code.addElement(integer1);
			return;
		}
		
		if(command.equals("ALLDELSPR"))
		{
			// Opcode 105 alone.
			code.addElement(new Integer(105));
			return;
		}
		
		if(command.equals("FEXIST"))
		{
			// Emits 106, a variable index, then the normalized file name's length and offset.
			code.addElement(new Integer(106));
			
			String strX = (String)args.elementAt(0);
			Integer integer1 = (Integer)variables.get(strX);
			
			strX = (String)args.elementAt(1);
			strX = strX.replace('"',' ');
			strX = strX.trim();
			strX = normalize(strX);
			
			int offset = strings.length();
			strings.append(strX);
			
			int x = strX.length();
			
			code.addElement(integer1);
			code.addElement(new Integer(x));
			code.addElement(new Integer(offset));
			return;
		}
		
		if(command.equals("TOUCHSET"))
		{
			// Four literals plus 1600 followed by the code of the unquoted key name.
			code.addElement(new Integer(107));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			
			String strX = (String)args.elementAt(4);
			strX = strX.replace('"',' ');
			strX = strX.trim();
			
			Integer keyCode = (Integer)keyCodes.get(strX);
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(keyCode);
			return;
		}
		
		if(command.equals("EXTFUNC"))
		{
			// Two literals, each plus 1600.
			code.addElement(new Integer(108));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			return;
		}
		
		if(command.equals("SLOWPRINTW"))
		{
			// Like SLOWPRINT with opcode 109 and a fifth literal plus 1600, but '|' stays as it is
			// and normalize is not applied.
			code.addElement(new Integer(109));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			x += 800;
			
			strX = (String)args.elementAt(1);
			int y = Integer.parseInt(strX);
			y += 800;
			
			strX = (String)args.elementAt(2);
			strX = strX.replace('"',' ');
			strX = strX.trim();
			
			int offset = strings.length();
			strings.append(strX);
			int length = strX.length();
			
			int param4 = Integer.parseInt((String)args.elementAt(3));
			param4 += 800;
			
			int param5 = Integer.parseInt((String)args.elementAt(4));
			param5 += 1600;
			
			code.addElement(new Integer(x));
			code.addElement(new Integer(y));
			code.addElement(new Integer(length));
			code.addElement(new Integer(offset));
			code.addElement(new Integer(param4));
			code.addElement(new Integer(param5));
			
			return;
		}
		
		if(command.equals("PUTPIXEL_C"))
		{
			// Coordinates get +800 while the color is emitted as parsed; the following _C branches
			// likewise emit their last argument, the color, without an offset.
			code.addElement(new Integer(110));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int color = Integer.parseInt((String)args.elementAt(2));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("LINE_C"))
		{
			// Four literals plus 1600 and a raw color; RECT_C and FILLRECT_C below share this
			// layout with opcodes 112 and 113.
			code.addElement(new Integer(111));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			int color = Integer.parseInt((String)args.elementAt(4));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("RECT_C"))
		{
			code.addElement(new Integer(112));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			int color = Integer.parseInt((String)args.elementAt(4));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("FILLRECT_C"))
		{
			code.addElement(new Integer(113));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			int color = Integer.parseInt((String)args.elementAt(4));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("ARC_C"))
		{
			// Six literals plus 1600 and a raw color; FILLARC_C below has the same layout with
			// opcode 115.
			code.addElement(new Integer(114));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 1600;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 1600;
			int color = Integer.parseInt((String)args.elementAt(6));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("FILLARC_C"))
		{
			code.addElement(new Integer(115));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 1600;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 1600;
			int color = Integer.parseInt((String)args.elementAt(6));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("CIRCLE_C"))
		{
			// Three literals plus 800 and a raw color; FILLCIRCLE_C below uses opcode 117.
			code.addElement(new Integer(116));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int color = Integer.parseInt((String)args.elementAt(3));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("FILLCIRCLE_C"))
		{
			code.addElement(new Integer(117));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int color = Integer.parseInt((String)args.elementAt(3));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(color));
			return;
		}
		
		if(command.equals("MENULINE"))
		{
			// Offsets differ per operand: the first gets +800, the other two +1600.
			code.addElement(new Integer(118));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			return;
		}
		
		if(command.equals("KEYGOTOCLR"))
		{
			// Same layout as KEYGOTO with opcode 119; the label is registered before its
			// placeholder is appended.
			code.addElement(new Integer(119));
			
			String strX = (String)args.elementAt(0);
			strX = strX.replace('"',' ');
			strX = strX.trim();
			
			Object obj = (Integer)keyCodes.get(strX);
			
			code.addElement(obj);
			
			strX = (String)args.elementAt(1);
			Object var;
			
			if((var = labelAddresses.get(strX)) == null)
			{
				putLabel(strX,code.size());
				code.addElement(new Integer(0xFFFF));
			}
			else
			{
				int integer1 = ((Integer)var).intValue();
				code.addElement(new Integer(integer1));
			}
			return;
		}
		
		if(command.equals("ENVREAD"))
		{
			// One literal plus 800; ENVWRITE and ENVREMOVE below share this with opcodes 121 and
			// 122.
			code.addElement(new Integer(120));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX) + 800;
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("ENVWRITE"))
		{
			code.addElement(new Integer(121));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX) + 800;
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("ENVREMOVE"))
		{
			code.addElement(new Integer(122));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX) + 800;
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("ENVSET"))
		{
			// Opcode 123 alone.
			code.addElement(new Integer(123));
			return;
		}
		
		if(command.equals("CAPTUREIN"))
		{
			// One literal emitted as parsed; CAPTUREOUT and CAPTUREDELETE below do the same with
			// 125 and 126.
			code.addElement(new Integer(124));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("CAPTUREOUT"))
		{
			code.addElement(new Integer(125));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("CAPTUREDELETE"))
		{
			code.addElement(new Integer(126));
			
			String strX = (String)args.elementAt(0);
			int x = Integer.parseInt(strX);
			code.addElement(new Integer(x));
			return;
		}
		
		if(command.equals("CAPTUREOUTTO"))
		{
			// Seven literals, each plus 800.
			code.addElement(new Integer(127));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 800;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 800;
			int a7 = Integer.parseInt((String)args.elementAt(6)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(a7));
			return;
		}
		
		if(command.equals("SLOWPRINTWROW"))
		{
			// Every operand is resolved first and all are emitted together at the end: two
			// positions (a variable index, or a value plus 800), the text's length and offset, a
			// literal plus 800, then two operands as a variable index or a value plus 1600.
			code.addElement(new Integer(128));
			
			String str2 = (String)args.elementAt(0);
			Object var;
			Integer int2;
			
			if ((var = variables.get(str2)) == null)
			{
				if ((var = constants.get(str2)) == null)
				{
					int a2 = Integer.parseInt(str2);
					a2 += 800;
					int2 = new Integer(a2);
				}
				else
				{
					int a2;
					
					a2 = ((Integer)var).intValue();
					a2 += 800;
					int2 = new Integer(a2);
				}
			}
			else
			{
				int2 = (Integer)var;
			}
			
			str2 = (String)args.elementAt(1);
			Integer int4;
			
			if ((var = variables.get(str2)) == null)
			{
				if ((var = constants.get(str2)) == null)
				{
					int a4 = Integer.parseInt(str2);
					a4 += 800;
					
					int4 = new Integer(a4);
				}
				else
				{
					int a4;
					
					a4 = ((Integer)var).intValue();
					a4 += 800;
					int4 = new Integer(a4);
				}
			}
			else
			{
				int4  = (Integer)var;
			}
			
			String str6 = (String)args.elementAt(2);
			
			str6 = normalize(str6);
			str6 = str6.replace('"',' ');
			str6 = str6.trim();
			// Pipes become commas for the same reason as in SLOWPRINT.
			str6 = str6.replace('|',',');
			
			// The offset is read before appending, so it marks the text's first char in the pool.
			int a6 = strings.length();
			strings.append(str6);
			int length6 = str6.length();
			
			Integer int6 = new Integer(Integer.parseInt((String)args.elementAt(3)) + 800);
			
			String str8 = (String)args.elementAt(4);
			
			Integer int8;
			
			if ((var = variables.get(str8)) == null)
			{
				if ((var = constants.get(str8)) == null)
				{
					int a8 = Integer.parseInt(str8);
					a8 += 1600;
					int8 = new Integer(a8);
				}
				else
				{
					int a8;
					
					a8 = ((Integer)var).intValue();
					a8 += 1600;
					int8 = new Integer(a8);
				}
			}
			else
			{
				int8  = (Integer)var;
			}
			
			Integer int10;
			String str10 = (String)args.elementAt(5);
			
			if ((var = variables.get(str10)) == null)
			{
				if ((var = constants.get(str10)) == null)
				{
					int a10 = Integer.parseInt(str10);
					a10 += 1600;
					int10 = new Integer(a10);
				}
				else
				{
					int a10;
					
					a10 = ((Integer)var).intValue();
					a10 += 1600;
					int10 = new Integer(a10);
				}
			}
			else
			{
				int10  = (Integer)var;
			}
			
			code.addElement(int2);
			code.addElement(int4);
			
			code.addElement(new Integer(length6));
			code.addElement(new Integer(a6));
			
			code.addElement(int6);
			code.addElement(int8);
			code.addElement(int10);
			return;
		}
		
		if(command.equals("PRINTWROW"))
		{
			// Same operands as SLOWPRINTWROW with opcode 129, but each word is appended as soon as
			// it is resolved, and the text is not normalized.
			code.addElement(new Integer(129));
			
			String str1 = (String)args.elementAt(0);
			Object var;
			
			if ((var = variables.get(str1)) == null)
			{
				if ((var = constants.get(str1)) == null)
				{
					int a1 = Integer.parseInt(str1);
					a1 += 800;
					code.addElement(new Integer(a1));
				}
				else
				{
					int a2 = ((Integer)var).intValue();
					a2 += 800;
					code.addElement(new Integer(a2));
				}
			}
			else
			{
				Integer int1 = (Integer)var;
				code.addElement(int1);
			}
			
			str1 = (String)args.elementAt(1);
			
			if ((var = variables.get(str1)) == null)
			{
				if ((var = constants.get(str1)) == null)
				{
					int a3 = Integer.parseInt(str1);
					a3 += 800;
					code.addElement(new Integer(a3));
				}
				else
				{
					int a4 = ((Integer)var).intValue();
					a4 += 800;
					code.addElement(new Integer(a4));
				}
			}
			else
			{
				Integer int2 = (Integer)var;
				code.addElement(int2);
			}
			
			String strX = (String)args.elementAt(2);
			strX = strX.replace('"',' ');
			strX = strX.trim();
			strX = strX.replace('|',',');
			int x = strings.length();
			
			strings.append(strX);
			code.addElement(new Integer(strX.length()));
			
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(3);
			x = Integer.parseInt(strX);
			x += 800;
			
			code.addElement(new Integer(x));
			
			strX = (String)args.elementAt(4);
			
			if ((var = variables.get(strX)) == null)
			{
				if ((var = constants.get(strX)) == null)
				{
					x = Integer.parseInt(strX);
					x += 1600;
					code.addElement(new Integer(x));
				}
				else
				{
					x = ((Integer)var).intValue();
					x += 1600;
					code.addElement(new Integer(x));
				}
			}
			else
			{
				Integer int3 = (Integer)var;
				code.addElement(int3);
			}
			
			strX = (String)args.elementAt(5);
			
			if ((var = variables.get(strX)) == null)
			{
				if ((var = constants.get(strX)) == null)
				{
					x = Integer.parseInt(strX);
					x += 1600;
					code.addElement(new Integer(x));
					return;
				}
				else
				{
					x = ((Integer)var).intValue();
					x += 1600;
					code.addElement(new Integer(x));
					return;
				}
			}
			else
			{
				Integer int4 = (Integer)var;
				code.addElement(int4);
				return;
			}
		}
		
		if(command.equals("SHOWONLY10"))
		{
			// Ten literals, each plus 800; HIDEONLY10, SHOW10 and HIDE10 below share this layout
			// with opcodes 131, 132 and 133.
			code.addElement(new Integer(130));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 800;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 800;
			int a7 = Integer.parseInt((String)args.elementAt(6)) + 800;
			int a8 = Integer.parseInt((String)args.elementAt(7)) + 800;
			int a9 = Integer.parseInt((String)args.elementAt(8)) + 800;
			int a10 = Integer.parseInt((String)args.elementAt(9)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(a7));
			code.addElement(new Integer(a8));
			code.addElement(new Integer(a9));
			code.addElement(new Integer(a10));
			return;
		}
		
		if(command.equals("HIDEONLY10"))
		{
			code.addElement(new Integer(131));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 800;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 800;
			int a7 = Integer.parseInt((String)args.elementAt(6)) + 800;
			int a8 = Integer.parseInt((String)args.elementAt(7)) + 800;
			int a9 = Integer.parseInt((String)args.elementAt(8)) + 800;
			int a10 = Integer.parseInt((String)args.elementAt(9)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(a7));
			code.addElement(new Integer(a8));
			code.addElement(new Integer(a9));
			code.addElement(new Integer(a10));
			return;
		}
		
		if(command.equals("SHOW10"))
		{
			code.addElement(new Integer(132));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 800;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 800;
			int a7 = Integer.parseInt((String)args.elementAt(6)) + 800;
			int a8 = Integer.parseInt((String)args.elementAt(7)) + 800;
			int a9 = Integer.parseInt((String)args.elementAt(8)) + 800;
			int a10 = Integer.parseInt((String)args.elementAt(9)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(a7));
			code.addElement(new Integer(a8));
			code.addElement(new Integer(a9));
			code.addElement(new Integer(a10));
			return;
		}
		
		if(command.equals("HIDE10"))
		{
			code.addElement(new Integer(133));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 800;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 800;
			int a7 = Integer.parseInt((String)args.elementAt(6)) + 800;
			int a8 = Integer.parseInt((String)args.elementAt(7)) + 800;
			int a9 = Integer.parseInt((String)args.elementAt(8)) + 800;
			int a10 = Integer.parseInt((String)args.elementAt(9)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			code.addElement(new Integer(a7));
			code.addElement(new Integer(a8));
			code.addElement(new Integer(a9));
			code.addElement(new Integer(a10));
			return;
		}
		
		if(command.equals("CREATEOBJID"))
		{
			// The first literal is emitted as parsed and the other five get +1600.
			code.addElement(new Integer(135));
			
			int a1 = Integer.parseInt((String)args.elementAt(0));
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 1600;
			int a6 = Integer.parseInt((String)args.elementAt(5)) + 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			code.addElement(new Integer(a6));
			return;
		}
		
		if(command.equals("OBJVIB"))
		{
			// Three literals, each plus 1600.
			code.addElement(new Integer(136));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			return;
		}
		
		if(command.equals("CAPTUREINAT"))
		{
			// Five literals, each plus 800.
			code.addElement(new Integer(137));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			int a5 = Integer.parseInt((String)args.elementAt(4)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			code.addElement(new Integer(a5));
			return;
		}
		
		if(command.equals("GONEXT"))
		{
			code.addElement(new Integer(138));
			
			String var = (String)args.elementAt(0);
			Object obj;
			
			int a1;
			
			// Only constants and literals are accepted, each plus 800; a variable name would reach
			// parseInt.
			if((obj = constants.get(var)) != null)
			{
				a1 = ((Integer)obj).intValue() + 800;
			}
			else
			{
				a1 = Integer.parseInt(var) + 800;
			}
			
			code.addElement(new Integer(a1));
			return;
		}
		
		if(command.equals("READNEXT"))
		{
			// Emits 139 and the named variable's index, nothing else.
			code.addElement(new Integer(139));
			
			String var = (String)args.elementAt(0);
			Integer integer1;
			
			integer1 = (Integer)variables.get(var);
			
			code.addElement(integer1);
			return;
		}
				
		if(command.equals("DISPLAYIMGXYA"))
		{
			// Offsets are +800, +1600, +1600, and none for the last argument.
			code.addElement(new Integer(140));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			return;
		}
		
		if(command.equals("OPERATOR"))
		{
			// Emits 141, a target variable index, a literal plus 1600, an operator code and a
			// second variable index. The operator texts +, -, * and / give 0 to 3, and any other
			// text leaves the default 0.
			code.addElement(new Integer(141));
			
			String var = (String)args.elementAt(0);
			Integer integer1;
			
			integer1 = (Integer)variables.get(var);
			
			var = (String)args.elementAt(1);
			
			int a1 = Integer.parseInt(var);
			
			var = (String)args.elementAt(2);
			
			int a2 = 0;
			
			if(var.equals("+"))
			{
				a2 = 0;
			}
			else if(var.equals("-"))
			{
				a2 = 1;
			}
			else if(var.equals("*"))
			{
				a2 = 2;
			}
			else if(var.equals("/"))
			{
				a2 = 3;
			}
			
			var = (String)args.elementAt(3);
			Integer integer2 = ((Integer)variables.get(var));
			
			a1 += 1600;
			
			// The fourth operand must be a declared variable; its bare index is emitted.
			int value = integer2.intValue();
			
			code.addElement(integer1);
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(value));
			return;
		}
		
		if(command.equals("IMGINFO"))
		{
			// The first literal gets +800; the other two are emitted as parsed.
			code.addElement(new Integer(142));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1));
			int a3 = Integer.parseInt((String)args.elementAt(2));
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			return;
		}
		
		if(command.equals("RRESULT"))
		{
			// Emits 143, a variable index and a literal plus 800.
			code.addElement(new Integer(143));
			
			String var = (String)args.elementAt(0);
			Integer integer1;
			
			integer1 = (Integer)variables.get(var);
			
			var = (String)args.elementAt(1);
			
			int a1 = Integer.parseInt(var) + 800;
			
			code.addElement(integer1);
			code.addElement(new Integer(a1));
			return;
		}
		
		if(command.equals("KEYOFF"))
		{
			// Opcodes 144 and 145 in this and the next branch take no operands.
			code.addElement(new Integer(144));
			return;
		}
		
		if(command.equals("KEYON"))
		{
			code.addElement(new Integer(145));
			return;
		}
		
		if(command.equals("MSGFUNC"))
		{
			// Three literals, each plus 800.
			code.addElement(new Integer(146));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			return;
		}
		
		if(command.equals("DRAWBG"))
		{
			// Offsets are +800, +1600, +1600, +800 in that order.
			code.addElement(new Integer(147));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			return;
		}
		
		if(command.equals("FDELETE"))
		{
			// Quotes are removed and the name trimmed, but normalize is not applied, so tabs
			// inside the name stay.
			code.addElement(new Integer(148));
			
			String strX = (String)args.elementAt(0);
			strX = strX.replace('"',' ');
			strX = strX.trim();
			
			int offset = strings.length();
			strings.append(strX);
			
			int x = strX.length();
			
			code.addElement(new Integer(x));
			code.addElement(new Integer(offset));
			return;
		}
		
		if(command.equals("TOUCHCHK"))
		{
			// Opcode 149 alone.
			code.addElement(new Integer(149));
			return;
		}
		
		if(command.equals("TOUCHGOTO"))
		{
			// Four literals plus 1600, then a jump address resolved as in GOTO.
			code.addElement(new Integer(150));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 1600;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 1600;
			int a3 = Integer.parseInt((String)args.elementAt(2)) + 1600;
			int a4 = Integer.parseInt((String)args.elementAt(3)) + 1600;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(a3));
			code.addElement(new Integer(a4));
			
			String jumpTo = (String)args.elementAt(4);
			Object object = labelAddresses.get(jumpTo);
			int address;
			
			if(object == null)
			{
				address = 0xFFFF;
				
				putLabel(jumpTo, code.size());
			}
			else
			{
				address = ((Integer)object).intValue();
			}
			
			code.addElement(new Integer(address));
			return;
		}
		
		if(command.equals("PRINTNUMTR"))
		{
			// The text is normalized and appended before the variable index is read; the emitted
			// order is x, y, length, offset, variable index, then a literal plus 800.
			code.addElement(new Integer(151));
			
			int a1 = Integer.parseInt((String)args.elementAt(0)) + 800;
			int a2 = Integer.parseInt((String)args.elementAt(1)) + 800;
			
			String string = normalize((String)args.elementAt(2));
			int offset = strings.length();
			
			strings.append(string);
			int x = string.length();
			
			Integer integer1;
			string = (String)args.elementAt(3);
			integer1 = (Integer)variables.get(string);
			
			int a3 = Integer.parseInt((String)args.elementAt(4)) + 800;
			
			code.addElement(new Integer(a1));
			code.addElement(new Integer(a2));
			code.addElement(new Integer(x));
			code.addElement(new Integer(offset));
			code.addElement(integer1);
			code.addElement(new Integer(a3));
			return;
		}
		
		// These names are accepted and compile to nothing.
		if(command.equals("EXE") || command.equals("GOSUB") || command.equals("ENDSUB") || command.equals("IFGOSUB") || command.equals("TOLOWX") || command.equals("TOLOWY") || command.equals("VDISPLAYING"))
		{
			return;
		}
		
		if(command.equals("TERMINATION"))
		{
			// Opcodes 159 and 160 in this and the next branch take no operands.
			code.addElement(new Integer(159));
			return;
		}
		
		if(command.equals("EXITGAME"))
		{
			code.addElement(new Integer(160));
			return;
		}
	}
	
	private static String normalize(String string)
	{
		// Double quotes, tabs and carriage returns become spaces, with a trim after each step, so
		// an argument such as "Hi" followed by a tab inside the quotes ends up as Hi.
		string = string.replace('"', ' ').trim();
		string = string.replace('\t', ' ').trim();
		string = string.replace('\r', ' ').trim();
		string = string.replace(' ', ' ').trim();
		
		if (string == " ")
			string = "";
		
		return string;
	}
	
	private static String getCommand(String string)
	{
		Object obj = null;
		// Takes the text before the first '(' or, with none, before the first space; a line with
		// neither is itself the command. GOTO(start) and 'GOTO start' both give GOTO, and SYNC
		// gives SYNC.
		int index = string.indexOf("(");
		
		if (index == -1)
		{
			index = string.indexOf(" ");
			
			if (index != -1)
				string = string.substring(0, index).trim();
			
			return string.trim();
		}
		else
			return string.substring(0, index).trim();
	}

	private static String getArgs(String string)
	{
		Object obj = null;
		// Returns the trimmed text between the first '(' and the first ')', or, without a '(',
		// everything after the first space.
		int index = string.indexOf("(");
		
		if (index == -1)
		{
			index = string.indexOf(" ");
			// A line with neither '(' nor a space has no arguments and yields null.
			if (index == -1)
				return null;
				
			return string.substring(index, string.length()).trim();
		}
		else
			return string.substring(index+1, string.indexOf(")")).trim();
	}

	private static Vector splitArgs(String string)
	{
		Vector arguments = new Vector();
		int c = 0, pos = 0;
		
		// Cuts at each comma and trims every piece; quotes do not protect commas. 'a, 5 ,b' gives
		// a, 5 and b.
		while ((c = string.indexOf(",", pos)) > 0)
		{
			arguments.addElement(string.substring(pos, c).trim());
			pos = c+1;
		}
		
		// The remainder after the last comma is always added, so a string with no comma gives a
		// one-element list.
		arguments.addElement(string.substring(pos).trim());
		return arguments;
	}
}
