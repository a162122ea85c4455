/*
 * Tests the Signals tab's port table, the Interfaces tab's collapsible panels and the validation
 * list. It dispatches mouse events, opens cell editors and changes Swing components, then reads
 * the cells and the profile back. Rows are compared as comma-joined columns through col() and
 * state(), and undo and redo run through the root pane's action map as the keys would. Several
 * tests save and reopen the component to check that the result persists. Each test starts from a
 * fresh fixture with the port table found once in open() and kept in t, and f.drain() follows
 * actions so the next read sees the updated view.
 */
package com.torrazo.componenteditor.tools.signals;

import static com.torrazo.componenteditor.EditorFixture.button;
import static com.torrazo.componenteditor.EditorFixture.edt;
import static com.torrazo.componenteditor.EditorFixture.find;
import static com.torrazo.componenteditor.EditorFixture.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.tools.file.LoadTask;
import com.torrazo.componenteditor.tools.file.SaveTask;
import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopclibrary.conan.CatalogCard;
import com.torrazo.sopclibrary.conan.ConnectionKit;
import com.torrazo.sopclibrary.conan.ConnectionPointClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.ExpandAndCollapsePanel;
import com.torrazo.ui.components.columntable.ColumnTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.LogRecord;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The Signals and Interfaces tabs and the validation list, driven through their own components. */
@Timeout(120)
class SignalsAndInterfacesTest
{
   /**
    * Column indices of the port table. NAME to DIR must stay consecutive, since the sort test
    * loops from one to the other.
    */
   static final int NAME = 1, IFACE = 2, ROLE = 3, WIDTH = 4, DIR = 5;

   @TempDir
   File dir;
   EditorFixture f;
   ColumnTable<?, ?> t;

   @BeforeEach
   void open()
   {
      f = new EditorFixture(dir, false);
      // Drains the editor's tasks before the table is looked up.
      f.drain();
      t = find(f.window(), ColumnTable.class, c -> c.getModel() instanceof PortTableModel);
      edt(() -> f.tabs().setSelectedIndex(2));
   }

   @AfterEach
   void close()
   {
      f.close();
   }

   LiveModuleClass p()
   {
      return f.profile();
   }

   void click(String text)
   {
      // The button is found by its text anywhere in the window, and drain waits for what the click
      // starts.
      edt(() -> button(f.window(), text).doClick());
      f.drain();
   }

   void key(String action)
   {
      // Runs the root pane's action under that key, such as "undo" or "redo", with a null event,
      // as the key binding would.
      edt(() -> ((RootPaneContainer) f.window()).getRootPane().getActionMap().get(action).actionPerformed(null));
      f.drain();
   }

   void addSignals(int n)
   {
      // Each click adds one row; the first four get the roles address, read, write and readdata.
      for (int i = 0; i < n; i++)
         click("Add Signal");
   }

   /** A left mouse press and release on the cell, as the user gives it. */
   void press(int row, int col)
   {
      edt(() ->
      {
         // The events hit a point 3 pixels inside the cell's top-left corner.
         Rectangle r = t.getCellRect(row, col, false);
         long now = System.currentTimeMillis();
         // The press carries the left-button-down mask and the release carries none; no
         // MOUSE_CLICKED event is sent.
         t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON1));
         t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, now, 0, r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON1));
      });
   }

   /** @return the items the cell's editor offers */
   List<Object> items(int row, int col)
   {
      List<Object> list = new ArrayList<Object>();
      edt(() ->
      {
         // The cell must have a combo editor, or the cast below fails.
         t.editCellAt(row, col);
         JComboBox<?> cb = (JComboBox<?>) t.getEditorComponent();
         for (int i = 0; i < cb.getItemCount(); i++)
            list.add(cb.getItemAt(i));
         // The selected item goes to the front, so the result starts with the editor's starting
         // value and then lists the offers. [Output, Output] means Output is selected and is the
         // only choice.
         list.add(0, cb.getSelectedItem());
         // Cancelled, so reading the choices makes no edit.
         t.getCellEditor().cancelCellEditing();
      });
      return list;
   }

   /** Edits the cell: a text, or the combo item whose name is the text. */
   void set(int row, int col, String value)
   {
      edt(() ->
      {
         // An editor already open on this cell, as after press(), is reused; any other cell is
         // opened here and must accept editing.
         if (!t.isEditing() || t.getEditingRow() != row || t.getEditingColumn() != col)
            assertTrue(t.editCellAt(row, col));
         Component c = t.getEditorComponent();
         // A text editor takes the value as typed. A combo selects the last item whose name()
         // equals the value, so a value with no match leaves the selection unchanged.
         if (c instanceof JTextField)
            ((JTextField) c).setText(value);
         else
         {
            JComboBox<?> cb = (JComboBox<?>) c;
            for (int i = 0; i < cb.getItemCount(); i++)
               if (name(cb.getItemAt(i)).equals(value))
                  cb.setSelectedIndex(i);
         }
         // The combo selection may already have ended editing, so the editor is stopped only if
         // still open, which commits the value.
         if (t.isEditing())
            t.getCellEditor().stopCellEditing();
      });
      f.drain();
   }

   static String name(Object o)
   {
      // Connection points and element classes show by name, anything else by String.valueOf, which
      // turns null into "null".
      return o instanceof IConnectionPoint ? ((IConnectionPoint) o).getName()
            : o instanceof IElementClass ? ((IElementClass<?>) o).getName() : String.valueOf(o);
   }

   String col(int col)
   {
      StringBuilder sb = new StringBuilder();
      edt(() ->
      {
         // No comma before the first row, so two rows read new_signal,new_signal_1.
         for (int r = 0; r < t.getRowCount(); r++)
            sb.append(r == 0 ? "" : ",").append(name(t.getValueAt(r, col)));
      });
      return sb.toString();
   }

   String state()
   {
      IConnectionPoint slave = p().getConnectionPoint("avalon_slave_0");
      // Columns are joined with no separator and end with the slave's clock as its toString. That
      // is "null" for a slave without a clock, and nothing once avalon_slave_0 is gone.
      return col(NAME) + col(IFACE) + col(ROLE) + col(WIDTH) + col(DIR) + (slave == null ? "" : slave.getAssociatedClockReset());
   }

   IPort port(String name)
   {
      // Linear search by name; returns null if no port has it.
      for (IPort port : p().getPorts())
         if (port.getName().equals(name))
            return port;
      return null;
   }

   /** @return the validation list's texts once they pass the test (or after 10 s) */
   String messages(java.util.function.Predicate<String> done) throws InterruptedException
   {
      StringBuilder sb = new StringBuilder();
      // The first pass always runs. After that the loop stops when done accepts the text, or after
      // 100 passes of 100 ms, and the last text is returned either way, so callers assert on it
      // again.
      for (int i = 0; i < 100 && (i == 0 || !done.test(sb.toString())); i++)
      {
         Thread.sleep(100);
         // Each pass starts from an empty text, so only the current list is returned.
         sb.setLength(0);
         edt(() ->
         {
            // Every JList in the window is read, but only its LogRecord entries count.
            for (JList<?> l : findAll(f.window(), JList.class))
               for (int k = 0; k < l.getModel().getSize(); k++)
                  if (l.getModel().getElementAt(k) instanceof LogRecord)
                     sb.append(((LogRecord) l.getModel().getElementAt(k)).getMessage()).append('\n');
         });
      }
      return sb.toString();
   }

   /** @return the Interfaces tab's panel of the interface that the name field shows */
   Container ui(String name)
   {
      // Drained first so the panels reflect the latest edit. Returns the first panel whose first
      // text field holds the name, or null.
      f.drain();
      return find(f.window(), ExpandAndCollapsePanel.class,
            e -> find(e, JTextField.class, x -> true) != null && find(e, JTextField.class, x -> true).getText().equals(name));
   }

   /** @return the Interfaces tab's panel titles, top to bottom */
   String titles()
   {
      f.drain();
      List<String> list = new ArrayList<String>();
      edt(() ->
      {
         // The count stays and everything from " (" on is dropped, so a title reads like
         // "Interface 2 of 3: interrupt_sender".
         for (JLabel l : findAll(f.window(), JLabel.class))
            if (String.valueOf(l.getText()).matches("Interface \\d+ of .*"))
               list.add(l.getText().replaceAll(" \\(.*", ""));
      });
      return list.toString();
   }

   @SuppressWarnings("unchecked")
   static JComboBox<Object> combo(Container ui, int index)
   {
      // Combos are indexed in findAll order; in a panel, the tests use 0 for the interface type
      // and 1 for its clock.
      return (JComboBox<Object>) findAll(ui, JComboBox.class).get(index);
   }

   static Component field(Container ui, String label)
   {
      // Looks for the label text plus a colon, such as "readLatency:", and returns the component
      // that follows it in the same parent.
      JLabel l = find(ui, JLabel.class, x -> (label + ":").equals(x.getText()));
      Container parent = l.getParent();
      for (int i = 0; i < parent.getComponentCount(); i++)
         if (parent.getComponent(i) == l)
            return parent.getComponent(i + 1);
      return null;
   }

   @Test
   void addSignalMakesTheFirstClockAndInterface()
   {
      // The first signal brings a clock_reset clock sink and avalon_slave_0 with it, and roles are
      // handed out in turn: address, then read.
      addSignals(2);
      assertEquals("new_signal,new_signal_1", col(NAME));
      assertEquals("avalon_slave_0,avalon_slave_0", col(IFACE));
      assertEquals("address,read", col(ROLE));
      IConnectionPoint slave = p().getConnectionPoint("avalon_slave_0");
      assertEquals("clock_sink", p().getConnectionPoint("clock_reset").getElementClass().getName());
      assertSame(p().getConnectionPoint("clock_reset"), slave.getAssociatedClockReset());
      // Two undos remove both signals and both interfaces, so the interfaces belong to the first
      // signal's edit.
      key("undo");
      key("undo");
      assertEquals(0, p().getPorts().size());
      assertEquals(0, p().getConnectionPoints().size());
   }

   @Test
   void removeSeveralThenUndoRestoresThemInOrder()
   {
      // Row 0 gets a width of 12, so the restore below is checked for more than names.
      addSignals(4);
      set(0, WIDTH, "12");
      edt(() ->
      {
         // Rows 0 and 3, which are not adjacent, are selected together.
         t.getSelectionModel().addSelectionInterval(0, 0);
         t.getSelectionModel().addSelectionInterval(3, 3);
      });
      click("Remove Signal");
      assertEquals("new_signal_1,new_signal_2", col(NAME));
      // One undo brings both rows back at their old places, with width, role, direction and
      // interface.
      key("undo");
      assertEquals("new_signal,new_signal_1,new_signal_2,new_signal_3", col(NAME));
      assertEquals("address,read,write,readdata", col(ROLE));
      assertEquals("12,1,1,1", col(WIDTH));
      assertEquals("Input,Input,Input,Output", col(DIR));
      assertSame(p().getConnectionPoint("avalon_slave_0"), port("new_signal_3").getConnectionPoint());
      key("redo");
      assertEquals("new_signal_1,new_signal_2", col(NAME));
   }

   @Test
   void renameRefusesAUsedName()
   {
      // new_signal is taken by row 0, so this edit is refused and the cell keeps new_signal_1,
      // while "read" below is accepted.
      addSignals(2);
      set(1, NAME, "new_signal");
      assertEquals("new_signal,new_signal_1", col(NAME));
      set(1, NAME, "read");
      assertEquals("new_signal,read", col(NAME));
      // Only the accepted rename is undone, which shows the refused one made no edit.
      key("undo");
      assertEquals("new_signal,new_signal_1", col(NAME));
   }

   @Test
   void moveToExistingAndNewInterfaceMovesOnlyTheClickedRow()
   {
      addSignals(3);
      // The press selects row 0, and set() reuses any editor it left open on that cell.
      press(0, IFACE);
      set(0, IFACE, "clock_reset");
      set(0, ROLE, "clk");
      // a click into another row's interface cell selects that row alone
      press(2, IFACE);
      edt(() -> assertEquals(1, t.getSelectedRowCount()));
      set(2, IFACE, "avalon_streaming_source");
      // Choosing a type name in the interface combo made a new interface named after it and moved
      // only row 2 there.
      assertEquals("clock_reset,avalon_slave_0,avalon_streaming_source", col(IFACE));
      IConnectionPoint st = p().getConnectionPoint("avalon_streaming_source");
      // The new interface takes clock_reset as its clock.
      assertSame(p().getConnectionPoint("clock_reset"), st.getAssociatedClockReset());
      // an editor closed with its value unchanged makes no edit
      press(1, IFACE);
      set(1, IFACE, "avalon_slave_0");
      // This undo reverts the move to the new interface and removes it, showing that the unchanged
      // editor on row 1 added no edit.
      key("undo");
      assertEquals("clock_reset,avalon_slave_0,avalon_slave_0", col(IFACE));
      assertNull(p().getConnectionPoint("avalon_streaming_source"));
      assertEquals("clk,read,write", col(ROLE));
      // Two more undos revert the clk role, then the move of row 0.
      key("undo");
      key("undo");
      assertEquals("avalon_slave_0,avalon_slave_0,avalon_slave_0", col(IFACE));
   }

   @Test
   void typeWidthAndDirectionEditors()
   {
      addSignals(2);
      List<Object> roles = items(1, ROLE);
      // Element 0 is the editor's current value, read.
      assertEquals("read", roles.get(0));
      assertTrue(roles.contains("read_n") && roles.contains("chipselect") && !roles.contains("begintransfer"));
      set(1, ROLE, "readdata");
      // After readdata only Output is offered, and the editor shows it while the port is still
      // Input, so the next set is a real edit.
      assertEquals("[Output, Output]", items(1, DIR).toString());
      set(1, DIR, "Output");
      set(1, WIDTH, "32");
      assertEquals("address,readdata", col(ROLE));
      assertEquals("1,32", col(WIDTH));
      assertEquals("Input,Output", col(DIR));
      // the editor starts on the port's direction, also where all three are offered
      press(1, IFACE);
      set(1, IFACE, "conduit_end");
      // On a conduit all three directions are offered, and the editor starts on the port's Output.
      assertEquals("[Output, Input, Output, Bidir]", items(1, DIR).toString());
      // Four undos revert the interface move, width, direction and role, newest first.
      key("undo");
      key("undo");
      key("undo");
      key("undo");
      assertEquals("address,read", col(ROLE));
      assertEquals("1,1", col(WIDTH));
      assertEquals("Input,Input", col(DIR));
   }

   @Test
   void illegalRoleAndDirectionShowRed()
   {
      addSignals(2);
      set(1, ROLE, "readdata");
      // readdata with direction Input: only the direction is red.
      assertEquals(List.of(false, true), red(1));
      set(1, DIR, "Output");
      // Output fits readdata, so nothing is red.
      assertEquals(List.of(false, false), red(1));
      set(1, IFACE, "clock_reset");
      // In clock_reset the role readdata is red, while the direction Output is not.
      assertEquals(List.of(true, false), red(1));
      set(1, ROLE, "clk");
      // clk fits the clock sink but Output does not, so the red moves to the direction.
      assertEquals(List.of(false, true), red(1));
   }

   /** @return whether the row's role and direction cells are drawn red */
   List<Boolean> red(int row)
   {
      List<Boolean> list = new ArrayList<Boolean>();
      edt(() ->
      {
         // prepareRenderer sets the renderer up as painting the cell would, so its foreground is
         // the colour the cell is drawn in.
         for (int col : new int[] { ROLE, DIR })
            list.add(Color.red.equals(t.prepareRenderer(t.getCellRenderer(row, col), row, col).getForeground()));
      });
      return list;
   }

   void header(int col)
   {
      edt(() ->
      {
         Rectangle r = t.getTableHeader().getHeaderRect(col);
         // A single MOUSE_CLICKED event 5 pixels into the column's header.
         t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED,
               System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
      });
      f.drain();
   }

   @Test
   void headerClicksSortEachColumnBothWays()
   {
      // The values are made unequal: widths 8,1,1, roles address,read,readdata, directions
      // Input,Input,Output, and interfaces avalon_slave_0,clock_reset,avalon_slave_0.
      addSignals(3);
      set(0, WIDTH, "8");
      set(2, ROLE, "readdata");
      set(2, DIR, "Output");
      set(1, IFACE, "clock_reset");
      for (int col = NAME; col <= DIR; col++)
         for (int k = 0; k < 2; k++)
         {
            final int c = col;
            String before = col(c);
            header(c);
            List<String> sorted = new ArrayList<String>(List.of(before.split(",")));
            // Widths compare as integers, so 12 would sort after 8.
            sorted.sort(c == WIDTH ? java.util.Comparator.comparing(Integer::valueOf) : java.util.Comparator.naturalOrder());
            // The first click on a column sorts it descending and the second ascending, each
            // checked against a sort of the values seen before the click.
            if (k == 0)
               java.util.Collections.reverse(sorted);
            assertEquals(String.join(",", sorted), col(c), "column " + c + " click " + k);
         }
      // After the ascending direction sort, the Input rows new_signal and new_signal_1 come before
      // the Output row new_signal_2.
      assertEquals("new_signal,new_signal_1,new_signal_2", col(NAME));
      // The sort is an undoable edit: undo restores the order from before the last click, with the
      // Output row first.
      key("undo");
      assertEquals("new_signal_2,new_signal,new_signal_1", col(NAME));
   }

   @Test
   void addInterfaceOfTheSwitchTypeAndRemoveEmptyOnes()
   {
      // the panel of an interface without a clock makes no edit of its own
      click("Add Interface");
      key("undo");
      assertEquals(0, p().getConnectionPoints().size());
      addSignals(1);
      // The model's type for new interfaces is set directly, so the button adds an interrupt
      // sender named after the type.
      f.model.setNewInterfaceType("interrupt_sender");
      click("Add Interface");
      IConnectionPoint irq = p().getConnectionPoint("interrupt_sender");
      assertEquals("interrupt", irq.getType());
      assertSame(p().getConnectionPoint("clock_reset"), irq.getAssociatedClockReset());
      assertEquals("[Interface 1 of 3: clock_reset, Interface 2 of 3: avalon_slave_0, Interface 3 of 3: interrupt_sender]", titles());
      edt(() -> assertTrue(button(f.window(), "Remove Interfaces with No Signals").isEnabled()));
      // clock_reset and interrupt_sender hold no signals, so only avalon_slave_0 is left.
      click("Remove Interfaces with No Signals");
      assertEquals("[avalon_slave_0]", p().getConnectionPoints().toString());
      assertEquals("[Interface 1 of 1: avalon_slave_0]", titles());
      // One undo restores both interfaces, along with the clock associations of the other two.
      key("undo");
      assertEquals(3, p().getConnectionPoints().size());
      assertSame(p().getConnectionPoint("clock_reset"), p().getConnectionPoint("interrupt_sender").getAssociatedClockReset());
      assertSame(p().getConnectionPoint("clock_reset"), p().getConnectionPoint("avalon_slave_0").getAssociatedClockReset());
      // The next undo removes the interface that Add Interface made.
      key("undo");
      assertNull(p().getConnectionPoint("interrupt_sender"));
   }

   @Test
   void interfaceNameTypeAndClock() throws Exception
   {
      addSignals(2);
      JTextField name = find(ui("avalon_slave_0"), JTextField.class, x -> true);
      // Each name is entered as Enter would. The empty name and clock_reset, which is in use, are
      // refused, and regs is taken.
      for (String refused : new String[] { "", "clock_reset", "regs" })
         edt(() ->
         {
            name.setText(refused);
            name.postActionEvent();
         });
      // The field shows the last accepted name, and the profile holds regs in place of
      // avalon_slave_0.
      assertEquals("regs", name.getText());
      assertEquals("[clock_reset, regs]", p().getConnectionPoints().toString());
      assertEquals("[Interface 1 of 2: clock_reset, Interface 2 of 2: regs]", titles());
      // no clock: the error names the interface until a clock is chosen
      edt(() -> combo(ui("regs"), 1).setSelectedItem(null));
      // Combo 1 of the panel is the clock; selecting null leaves regs without one.
      String s = messages(x -> x.contains("regs: The interface has no associated clock."));
      assertTrue(s.contains("regs: The interface has no associated clock."), s);
      edt(() -> combo(ui("regs"), 1).setSelectedItem(p().getConnectionPoint("clock_reset")));
      // Picking clock_reset again must clear the message.
      s = messages(x -> !x.contains("no associated clock"));
      assertFalse(s.contains("no associated clock"), s);
      // a new type keeps the ports and their roles
      JComboBox<Object> type = combo(ui("regs"), 0);
      edt(() -> type.setSelectedIndex(indexOf(type, "avalon_streaming_sink")));
      f.drain();
      IConnectionPoint sink = p().getConnectionPoint("regs");
      assertEquals("avalon_streaming_sink", sink.getElementClass().getName());
      // The ports keep address and read across the type change.
      assertEquals("[address, read]", roles(sink));
      // Under avalon_streaming_sink, row 0's role address is red but its direction is not.
      assertEquals(List.of(true, false), red(0));
      // The undos run newest first: type, clock chosen again, clock cleared, then rename; the
      // refused names added no edits.
      key("undo");
      assertEquals("avalon", p().getConnectionPoint("regs").getType());
      key("undo");
      assertNull(p().getConnectionPoint("regs").getAssociatedClockReset());
      key("undo");
      key("undo");
      assertEquals("[clock_reset, avalon_slave_0]", p().getConnectionPoints().toString());
      assertEquals("avalon_slave_0,avalon_slave_0", col(IFACE));
   }

   /** Shows the Interfaces tab. */
   void interfacesTab()
   {
      edt(() -> f.tabs().setSelectedIndex(f.tabs().indexOfTab("Interfaces")));
      f.drain();
   }

   /** Clicks the title of the interface's panel, which shows or hides its body. */
   void toggle(String name)
   {
      Container ui = ui(name);
      edt(() ->
      {
         JLabel title = find(ui, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Interface "));
         // A click at 3,3 on the "Interface ..." title label.
         title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
      });
      f.drain();
   }

   @Test
   void aClockMadeWhileAPanelIsCollapsedIsInItsList()
   {
      addSignals(1);
      // Adds a second interface, whose name field reads avalon_slave, as ui() finds it below.
      click("Add Interface");
      interfacesTab();
      // Two clicks build the panel's body once and then hide it again.
      toggle("avalon_slave_0");
      toggle("avalon_slave_0");
      // the panel was shown once and is hidden while another interface becomes a clock
      JComboBox<Object> type = combo(ui("avalon_slave"), 0);
      edt(() -> type.setSelectedIndex(indexOf(type, "clock_sink")));
      f.drain();
      // Once shown again, its clock combo must offer the new clock_sink as its third item.
      toggle("avalon_slave_0");
      // the new clock, which the type change named after its type
      edt(() -> assertEquals(p().getConnectionPoint("clock_sink"), combo(ui("avalon_slave_0"), 1).getItemAt(2)));
   }

   @Test
   void theClockComboShowsTheClockThatAnUndoGivesBack()
   {
      addSignals(1);
      // Kept to check that undo gives back this same instance.
      IConnectionPoint clock = p().getConnectionPoint("clock_reset");
      interfacesTab();
      toggle("avalon_slave_0");
      edt(() -> combo(ui("avalon_slave_0"), 1).setSelectedItem(null));
      key("undo");
      // The combo shows the restored clock instead of an empty choice.
      edt(() -> assertSame(clock, combo(ui("avalon_slave_0"), 1).getSelectedItem()));
      // Removing empty interfaces also removes clock_reset, and undoing that must put this same
      // clock back in the combo.
      click("Remove Interfaces with No Signals");
      key("undo");
      edt(() -> assertSame(clock, combo(ui("avalon_slave_0"), 1).getSelectedItem()));
   }

   static int indexOf(JComboBox<Object> cb, String name)
   {
      for (int i = 0; i < cb.getItemCount(); i++)
         if (name(cb.getItemAt(i)).equals(name))
            return i;
      // Returns -1 when no item has the name; setSelectedIndex(-1) then clears the selection.
      return -1;
   }

   static String roles(IConnectionPoint cp)
   {
      List<String> list = new ArrayList<String>();
      for (IPort port : cp.getPorts())
         list.add(port.getRole());
      return list.toString();
   }

   @Test
   void interfaceParameterEditIsUnsavedAndSurvivesSaveAndOpen() throws Exception
   {
      addSignals(1);
      // Saved first, so the unsaved flag starts false and only the parameter edit can set it.
      f.run(new SaveTask(f.model));
      assertFalse(f.model.hasUnsavedChanges());
      // The text field next to the readLatency label in avalon_slave_0's panel.
      JTextField latency = (JTextField) field(ui("avalon_slave_0"), "readLatency");
      edt(() ->
      {
         latency.setText("3");
         // postActionEvent commits the text as Enter would.
         latency.postActionEvent();
      });
      f.drain();
      assertTrue(f.model.hasUnsavedChanges());
      // the info button shows the new value
      JDialog[] info = new JDialog[1];
      // The Info... click is posted to the event queue so a modal dialog cannot hold the test; the
      // dialog is then polled by title for up to 10 s.
      javax.swing.SwingUtilities.invokeLater(() -> button(ui("avalon_slave_0"), "Info...").doClick());
      for (int i = 0; i < 100 && (info[0] = EditorFixture.dialog("Avalon Memory Mapped Slave avalon_slave_0")) == null; i++)
         Thread.sleep(100);
      AtomicReference<String> text = new AtomicReference<String>();
      edt(() -> text.set(find(info[0], javax.swing.JTextArea.class, x -> true).getText()));
      edt(() -> info[0].dispose());
      // The info text lists the new value.
      assertTrue(text.get().contains("readLatency = 3"), text.get());
      f.run(new SaveTask(f.model));
      // After saving and reopening, both the profile and the panel's field show 3.
      f.run(new LoadTask(f.editor, p().getTclFile()));
      f.drain();
      assertEquals("3", p().getConnectionPoint("avalon_slave_0").getValueString("readLatency"));
      edt(() -> assertEquals("3", ((JTextField) field(ui("avalon_slave_0"), "readLatency")).getText()));
   }

   @Test
   void validationListFollowsTheModel() throws Exception
   {
      // With no ports, the list reports that the component has no signals.
      assertTrue(messages(x -> x.contains("no signals")).contains("The component has no signals."));
      addSignals(1);
      // The first signal brings clock_reset, which lacks a clk signal.
      assertTrue(messages(x -> x.contains("clk")).contains("clock_reset: Interface clock_reset needs a signal of type clk."));
      set(0, IFACE, "clock_reset");
      set(0, ROLE, "clk");
      // With the only signal moved into clock_reset as clk, no problem is reported, although
      // avalon_slave_0 is then empty.
      String s = messages(x -> x.contains("No problems"));
      assertTrue(s.contains("No problems found.") && !s.contains("no signals"), s);
      // Changed on the profile directly rather than through the editor, yet the list still
      // follows.
      p().movePortToInterface("new_signal", "address", null);
      s = messages(x -> x.contains("must belong"));
      assertTrue(s.contains("Every signal must belong to an interface. Signals without one: new_signal"), s);
      assertFalse(s.contains("No problems"), s);
   }

   @Test
   void setTopLevelModuleUndoPutsThePortsBack()
   {
      // a kit with one end only is listed and keyed without the missing one
      f.library.addCatalogCard(new CatalogCard("half", "half", IConnectionKit.class, List.of(""),
            new ConnectionKit(new ConnectionPointClass("half_start", "Half"), null)));
      addSignals(3);
      assertEquals("[Interface 1 of 2: clock_reset, Interface 2 of 2: avalon_slave_0]", titles());
      set(0, WIDTH, "4");
      // m keeps the name new_signal at width 8, adds irq, and declares one parameter, W.
      com.torrazo.hdlcomponent.ModuleDescription m = new com.torrazo.hdlcomponent.ModuleDescription("m");
      m.getPorts().add(new com.torrazo.sopcmodel.util.Port("new_signal", null, IPort.Direction.Input, 8));
      m.getPorts().add(new com.torrazo.sopcmodel.util.Port("irq", null, IPort.Direction.Output, 1));
      m.getParameters().add(com.torrazo.sopcmodel.util.ParameterDescriptor.create("W", "integer", "8"));
      edt(() -> f.editor.executeUndoableEdit(new com.torrazo.componenteditor.edits.SetTopLevelModuleEdit(p(), m, f.library, "avalon_slave")));
      f.drain();
      // Snapshot taken after the edit (table columns, interfaces and parameter count), compared
      // again after redo.
      String after = state() + p().getConnectionPoints() + p().getParameterDescriptors().size();
      // The table now holds exactly m's ports, and new_signal takes m's width of 8.
      assertEquals("new_signal,irq", col(NAME));
      assertEquals("8,1", col(WIDTH));
      key("undo");
      // Undo gives back the three ports with width 4 on row 0, their interfaces, no parameters and
      // an empty top-level module.
      assertEquals("new_signal,new_signal_1,new_signal_2avalon_slave_0,avalon_slave_0,avalon_slave_0address,read,write4,1,1Input,Input,Inputclock_reset"
            + "[clock_reset, avalon_slave_0]0", state() + p().getConnectionPoints() + p().getParameterDescriptors().size());
      assertEquals("", p().getTopLevelHdlModule());
      key("redo");
      assertEquals(after, state() + p().getConnectionPoints() + p().getParameterDescriptors().size());
   }

   @Test
   void aProfileChangeBeforeTheTableIsBuiltIsNoError()
   {
      // A new tool whose table was never built; changing the profile afterwards must not throw.
      SignalsTool tool = new SignalsTool();
      edt(() -> f.editor.addTool(tool));
      edt(() -> p().setDescription("changed"));
      assertEquals("changed", p().getDescription());
   }

   /** Every edit undone in turn, then redone, and the result saved and opened. */
   @Test
   void undoAndRedoTheWholeChain() throws Exception
   {
      // The steps below make 15 edits in all: 5 adds; interface and role of row 0; interface, role
      // and direction of row 4; width and name of row 3; one more add; its removal; and the
      // cleared clock.
      addSignals(5);
      press(0, IFACE);
      set(0, IFACE, "clock_reset");
      set(0, ROLE, "clk");
      press(4, IFACE);
      set(4, IFACE, "avalon_streaming_source");
      set(4, ROLE, "data");
      set(4, DIR, "Output");
      set(3, WIDTH, "32");
      set(3, NAME, "rd");
      click("Add Signal");
      edt(() -> t.getSelectionModel().setSelectionInterval(5, 5));
      click("Remove Signal");
      edt(() -> combo(ui("avalon_slave_0"), 1).setSelectedItem(null));
      String names = "new_signal,new_signal_1,new_signal_2,rd,new_signal_4";
      String ifaces = "clock_reset,avalon_slave_0,avalon_slave_0,avalon_slave_0,avalon_streaming_source";
      String state = state();
      // The final null is avalon_slave_0's clock, cleared by the last step.
      assertEquals(names + ifaces + "clk,read,write,readdata,data1,1,1,32,1Input,Input,Input,Output,Outputnull", state);
      String[] steps = new String[15];
      // Walking back from the 15th edit, steps[i] records the state after edit i+1, just before it
      // is undone. Every undo except the last must change the state.
      for (int i = 14; i >= 0; i--)
      {
         steps[i] = state();
         key("undo");
         if (i > 0)
            assertNotEquals(steps[i], state(), "undo " + i);
      }
      assertEquals(0, p().getPorts().size());
      // Redo in forward order must reproduce each recorded state exactly.
      for (int i = 0; i <= 14; i++)
      {
         key("redo");
         assertEquals(steps[i], state(), "redo " + i);
      }
      // One header click sorts the names descending, with rd first since r sorts after n.
      header(NAME);
      state = state();
      assertTrue(state.startsWith("rd,new_signal_4,new_signal_2,new_signal_1,new_signal"), state);
      // After saving and reopening, the sorted row order, widths, roles and missing clock must all
      // come back unchanged.
      f.run(new SaveTask(f.model));
      f.run(new LoadTask(f.editor, p().getTclFile()));
      f.drain();
      assertEquals(state, state());
   }
}
