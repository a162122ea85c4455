package com.torrazo.hdlcomponent;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the Quartus HDL analyzer, <code>$QUARTUS_ROOTDIR/bin/quartus_map</code>, on a top-level HDL
 * file and reads the modules it found there from the result file it writes in the output directory.
 * <p>
 * The analyzer is run as
 * <code>quartus_map --top=FILE --output_directory=DIR [SUPPORT_FILE...]</code>. Its result file
 * <code>DIR/modules.txt</code> holds one tab-separated record per line (a backslash, tab or line end
 * inside a field is written as \\, \t or \n; lines starting with # are comments):
 * <code>module NAME</code>, then that module's <code>library NAME</code>,
 * <code>parameter NAME TYPE DEFAULT</code> and
 * <code>port NAME input|output|inout WIDTH WIDTH_EXPRESSION</code> records, then <code>end</code>.
 */
public class QuartusMapDesignAnalyzer
{
   /** The name of the result file that the analyzer writes in the output directory. */
   public static final String RESULT_FILE_NAME = "modules.txt";

   /** The role given to the ports found; the editor chooses the real role from the port name. */
   private static final String PORT_ROLE = "export";

   private String fileToAnalyze;
   private final List<File> supportFiles = new ArrayList<File>();
   private IMessageLogger logger;
   private File outputDirectory;

   /** @param absolutePath the top-level HDL file, whose modules analyze() returns */
   public void setFileToAnalyze(String absolutePath)
   {
      fileToAnalyze = absolutePath;
   }

   /** @param file a file of the design; a file added twice is passed once */
   public void addSupportFile(File file)
   {
      for (File f : supportFiles)
      {
         if (f.getAbsolutePath().equals(file.getAbsolutePath()))
         {
            return;
         }
      }
      supportFiles.add(file);
   }

   /** @param logger receives the analyzer's output lines and the errors */
   public void setLogger(IMessageLogger logger)
   {
      this.logger = logger;
   }

   /** @param directory where the analyzer writes its result file */
   public void setOutputDirectory(File directory)
   {
      outputDirectory = directory;
   }

   /**
    * Runs the analyzer and waits for it.
    * @return the modules of the top-level file, in file order; empty (never null) when there are
    *         none or the analysis failed, in which case an error has been logged
    */
   public List<ModuleDescription> analyze()
   {
      List<ModuleDescription> modules = new ArrayList<ModuleDescription>();
      String root = System.getenv("QUARTUS_ROOTDIR");
      File program = new File(new File(root == null ? "" : root, "bin"), "quartus_map");
      if (root == null || !program.isFile())
      {
         log(EMessageLevel.Error, "The Quartus HDL analyzer bin/quartus_map was not found in"
               + " QUARTUS_ROOTDIR (" + root + "). Set QUARTUS_ROOTDIR to the Quartus installation"
               + " directory.");
         return modules;
      }

      List<String> command = new ArrayList<String>();
      command.add(program.getAbsolutePath());
      command.add("--top=" + fileToAnalyze);
      command.add("--output_directory=" + outputDirectory.getAbsolutePath());
      for (File file : supportFiles)
      {
         command.add(file.getAbsolutePath());
      }
      log(EMessageLevel.Debug, String.join(" ", command));

      try
      {
         ProcessBuilder builder = new ProcessBuilder(command);
         builder.directory(outputDirectory);
         builder.redirectErrorStream(true);
         Process process = builder.start();
         process.getOutputStream().close();
         StringBuilder errors = new StringBuilder();
         BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(),
               StandardCharsets.UTF_8));
         String line;
         while ((line = reader.readLine()) != null)
         {
            // Error lines go into the failure message instead
            if (line.startsWith("Error"))
            {
               errors.append(' ').append(line.replaceFirst("^Error:\\s*", ""));
            }
            else if (line.trim().length() > 0)
            {
               log(EMessageLevel.Info, line.replaceFirst("^Info:\\s*", ""));
            }
         }
         reader.close();
         int exitCode = process.waitFor();
         if (exitCode != 0)
         {
            log(EMessageLevel.Error, "HDL analysis failed (quartus_map exit code " + exitCode + ")."
                  + errors);
            return modules;
         }
         readResultFile(new File(outputDirectory, RESULT_FILE_NAME), modules);
      }
      catch (IOException e)
      {
         log(EMessageLevel.Error, "HDL analysis failed: " + e.getMessage());
         modules.clear();
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
         log(EMessageLevel.Error, "HDL analysis was interrupted.");
      }
      return modules;
   }

   /** Reads the analyzer's records into module descriptions. */
   private static void readResultFile(File file, List<ModuleDescription> modules) throws IOException
   {
      ModuleDescription module = null;
      for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
      {
         if (line.isEmpty() || line.startsWith("#"))
         {
            continue;
         }
         String[] fields = line.split("\t", -1);
         for (int i = 0; i < fields.length; i++)
         {
            fields[i] = unescape(fields[i]);
         }
         switch (fields[0])
         {
         case "module":
            module = new ModuleDescription(fields[1]);
            modules.add(module);
            break;
         case "library":
            module.getLibraries().add(fields[1]);
            break;
         case "parameter":
            module.getParameters().add(ParameterDescriptor.create(fields[1], fields[2], fields[3]));
            break;
         case "port":
            Port port = new Port(fields[1], PORT_ROLE, getDirection(fields[2]),
                  Integer.parseInt(fields[3]));
            port.setVhdlWidthExpression(fields[4].isEmpty() ? null : fields[4]);
            module.getPorts().add(port);
            break;
         default:
            module = null;
         }
      }
   }

   private static IPort.Direction getDirection(String direction)
   {
      if (direction.equals("output"))
      {
         return IPort.Direction.Output;
      }
      if (direction.equals("inout"))
      {
         return IPort.Direction.Bidir;
      }
      return IPort.Direction.Input;
   }

   private static String unescape(String field)
   {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < field.length(); i++)
      {
         char c = field.charAt(i);
         if (c == '\\' && i + 1 < field.length())
         {
            c = field.charAt(++i);
            text.append(c == 't' ? '\t' : c == 'n' ? '\n' : c);
         }
         else
         {
            text.append(c);
         }
      }
      return text.toString();
   }

   private void log(EMessageLevel level, String text)
   {
      Message message = Message.create(EMessageID.Other);
      message.setLevel(level);
      message.setObjectName(fileToAnalyze == null ? null : new File(fileToAnalyze).getName());
      message.setProblemDescription(text);
      logger.receiveMessage(message);
   }
}
