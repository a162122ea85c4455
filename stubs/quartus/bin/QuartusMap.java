// Stand-in for the Quartus HDL analyzer (quartus_map), run by the quartus_map wrapper beside it.
//
// It reads the module headers of a Verilog file and the entity declarations of a VHDL file and writes
// each module's name, parameters and ports to a plain text file in the output directory.
//
// Usage: quartus_map --top=FILE --output_directory=DIR [SUPPORT_FILE...]
//   FILE is read as VHDL when its name ends in .vhd or .vhdl, else as Verilog. The support files are
//   only checked to be readable. One line per module found goes to standard output; a problem goes to
//   standard error as "Error: ..." and ends the program with a non-zero exit code.
//
// Result file DIR/modules.txt, one record per line, fields separated by tabs (a backslash, tab or
// line end inside a field is written as \\, \t or \n), lines starting with # are comments:
//   module    NAME
//   library   NAME                                   (VHDL libraries other than work, ieee, std)
//   parameter NAME  TYPE  DEFAULT                     (TYPE integer or string for Verilog, the declared
//                                                      type in lower case for VHDL; string defaults
//                                                      without quotes, numbers in decimal)
//   port      NAME  input|output|inout  WIDTH  WIDTH_EXPRESSION   (expression empty when the range
//                                                      uses no parameter, else e.g. "WIDTH")
//   end

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Quartus HDL analyzer: reads Verilog module and VHDL entity headers.
 */
public class QuartusMap
{
   /** A parse error; the message is shown to the user. */
   static class ParseException extends Exception
   {
      ParseException(String message)
      {
         super(message);
      }
   }

   /** A token: its text and whether it is a word, number, string, character literal or symbol. */
   static class Token
   {
      enum Kind
      {
         WORD, NUMBER, STRING, CHAR, SYMBOL
      }

      final Kind kind;
      final String text;
      final int line;

      Token(Kind kind, String text, int line)
      {
         this.kind = kind;
         this.text = text;
         this.line = line;
      }

      boolean is(String s)
      {
         return kind != Kind.STRING && kind != Kind.CHAR && text.equalsIgnoreCase(s);
      }

      @Override
      public String toString()
      {
         return text;
      }
   }

   static class Parameter
   {
      String name;
      String type;
      String defaultValue;
   }

   static class PortDecl
   {
      String name;
      String direction;
      int width;
      String widthExpression;
   }

   static class Module
   {
      String name;
      final List<String> libraries = new ArrayList<>();
      final List<Parameter> parameters = new ArrayList<>();
      final List<PortDecl> ports = new ArrayList<>();
   }

   public static void main(String[] args)
   {
      String top = null;
      String outputDirectory = null;
      List<String> supportFiles = new ArrayList<>();
      for (String arg : args)
      {
         if (arg.startsWith("--top="))
         {
            top = arg.substring("--top=".length());
         }
         else if (arg.startsWith("--output_directory="))
         {
            outputDirectory = arg.substring("--output_directory=".length());
         }
         else if (arg.startsWith("--"))
         {
            fail(1, "Unknown option " + arg);
         }
         else
         {
            supportFiles.add(arg);
         }
      }
      if (top == null || outputDirectory == null)
      {
         fail(1, "Usage: quartus_map --top=FILE --output_directory=DIR [SUPPORT_FILE...]");
      }
      for (String file : supportFiles)
      {
         if (!new File(file).canRead())
         {
            fail(1, "Cannot read file " + file);
         }
      }

      String text = null;
      try
      {
         text = new String(Files.readAllBytes(new File(top).toPath()), StandardCharsets.ISO_8859_1);
      }
      catch (IOException e)
      {
         fail(1, "Cannot read file " + top);
      }
      String lower = top.toLowerCase(Locale.ROOT);
      boolean vhdl = lower.endsWith(".vhd") || lower.endsWith(".vhdl");
      List<Module> modules = null;
      try
      {
         modules = vhdl ? parseVhdl(tokenize(text, true)) : parseVerilog(tokenize(text, false));
      }
      catch (ParseException e)
      {
         fail(2, top + ": " + e.getMessage());
      }

      StringBuilder out = new StringBuilder("# Modules found by quartus_map in " + top + "\n");
      for (Module m : modules)
      {
         System.out.println("Info: Found " + (vhdl ? "entity " : "module ") + m.name + " with "
               + m.parameters.size() + " parameter(s) and " + m.ports.size() + " port(s) in " + top);
         out.append(record("module", m.name));
         for (String library : m.libraries)
         {
            out.append(record("library", library));
         }
         for (Parameter p : m.parameters)
         {
            out.append(record("parameter", p.name, p.type, p.defaultValue));
         }
         for (PortDecl p : m.ports)
         {
            out.append(record("port", p.name, p.direction, Integer.toString(p.width),
                  p.widthExpression == null ? "" : p.widthExpression));
         }
         out.append(record("end"));
      }
      File result = new File(outputDirectory, "modules.txt");
      try
      {
         Files.write(result.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
      }
      catch (IOException e)
      {
         fail(1, "Cannot write file " + result);
      }
      System.out.println("Info: Analysis of " + top + " found " + modules.size() + " module(s)");
   }

   private static void fail(int exitCode, String message)
   {
      System.err.println("Error: " + message);
      System.exit(exitCode);
   }

   private static String record(String... fields)
   {
      StringBuilder line = new StringBuilder();
      for (String field : fields)
      {
         if (line.length() > 0)
         {
            line.append('\t');
         }
         line.append(field.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n"));
      }
      return line.append('\n').toString();
   }

   // Tokens

   /**
    * Splits HDL text into tokens, dropping comments (-- in VHDL, // in Verilog, block comments in
    * both), Verilog compiler directives and attributes.
    */
   static List<Token> tokenize(String text, boolean vhdl) throws ParseException
   {
      List<Token> tokens = new ArrayList<>();
      int line = 1;
      int i = 0;
      int n = text.length();
      while (i < n)
      {
         char c = text.charAt(i);
         char next = i + 1 < n ? text.charAt(i + 1) : '\0';
         if (c == '\n')
         {
            line++;
            i++;
         }
         else if (Character.isWhitespace(c))
         {
            i++;
         }
         else if ((vhdl && c == '-' && next == '-') || (!vhdl && c == '/' && next == '/')
               || (!vhdl && c == '`'))
         {
            // A Verilog compiler directive is dropped with the rest of its line, so `define,
            // `include and `ifdef have no effect, and a macro use such as `W cuts off what follows
            // it on the line; Quartus preprocesses these directives.
            while (i < n && text.charAt(i) != '\n')
            {
               i++;
            }
         }
         else if ((c == '/' && next == '*') || (!vhdl && c == '(' && next == '*' && i + 2 < n
               && text.charAt(i + 2) != ')'))
         {
            String close = c == '/' ? "*/" : "*)";
            int end = text.indexOf(close, i + 2);
            if (end < 0)
            {
               throw new ParseException("line " + line + ": unterminated comment or attribute");
            }
            for (int k = i; k < end; k++)
            {
               if (text.charAt(k) == '\n')
               {
                  line++;
               }
            }
            i = end + 2;
         }
         else if (Character.isLetter(c) || c == '_' || (!vhdl && c == '$'))
         {
            int start = i;
            while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'
                  || text.charAt(i) == '$'))
            {
               i++;
            }
            tokens.add(new Token(Token.Kind.WORD, text.substring(start, i), line));
         }
         else if (Character.isDigit(c) || (!vhdl && c == '\'' && "sSbBoOdDhH".indexOf(next) >= 0))
         {
            int start = i;
            while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'
                  || text.charAt(i) == '.' || (vhdl && text.charAt(i) == '#')))
            {
               i++;
            }
            if (!vhdl && i < n && text.charAt(i) == '\'')
            {
               // Verilog based number such as 8'hFF or 'b1
               i++;
               while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'
                     || text.charAt(i) == '?'))
               {
                  i++;
               }
            }
            tokens.add(new Token(Token.Kind.NUMBER, text.substring(start, i), line));
         }
         else if (c == '"')
         {
            StringBuilder value = new StringBuilder();
            i++;
            while (true)
            {
               if (i >= n || text.charAt(i) == '\n')
               {
                  throw new ParseException("line " + line + ": unterminated string");
               }
               char s = text.charAt(i++);
               if (s == '"')
               {
                  if (vhdl && i < n && text.charAt(i) == '"')
                  {
                     i++;
                  }
                  else
                  {
                     break;
                  }
               }
               else if (!vhdl && s == '\\' && i < n)
               {
                  s = text.charAt(i++);
               }
               value.append(s);
            }
            tokens.add(new Token(Token.Kind.STRING, value.toString(), line));
         }
         else if (vhdl && c == '\'' && i + 2 < n && text.charAt(i + 2) == '\'')
         {
            tokens.add(new Token(Token.Kind.CHAR, text.substring(i + 1, i + 2), line));
            i += 3;
         }
         else
         {
            String two = text.substring(i, Math.min(n, i + 2));
            String symbol = two.equals(":=") || two.equals("<=") || two.equals("=>")
                  || two.equals("**") ? two : String.valueOf(c);
            tokens.add(new Token(Token.Kind.SYMBOL, symbol, line));
            i += symbol.length();
         }
      }
      return tokens;
   }

   /** Reads a token list front to back. */
   static class TokenReader
   {
      private final List<Token> tokens;
      private int position;

      TokenReader(List<Token> tokens)
      {
         this.tokens = tokens;
      }

      boolean atEnd()
      {
         return position >= tokens.size();
      }

      Token peek()
      {
         return peek(0);
      }

      Token peek(int ahead)
      {
         int i = position + ahead;
         return i < tokens.size() ? tokens.get(i) : null;
      }

      Token next() throws ParseException
      {
         if (atEnd())
         {
            throw new ParseException("unexpected end of file");
         }
         return tokens.get(position++);
      }

      boolean accept(String text)
      {
         if (!atEnd() && peek().is(text))
         {
            position++;
            return true;
         }
         return false;
      }

      Token expect(String text) throws ParseException
      {
         Token t = next();
         if (!t.is(text))
         {
            throw new ParseException("line " + t.line + ": expected \"" + text + "\" but found \""
                  + t.text + "\"");
         }
         return t;
      }

      Token expectWord() throws ParseException
      {
         Token t = next();
         if (t.kind != Token.Kind.WORD)
         {
            throw new ParseException("line " + t.line + ": expected a name but found \"" + t.text
                  + "\"");
         }
         return t;
      }

      /**
       * Reads the tokens up to (not including) the first of the given stop symbols found outside
       * brackets, or up to the bracket that closes the enclosing one.
       */
      List<Token> until(String... stops) throws ParseException
      {
         List<Token> result = new ArrayList<>();
         int depth = 0;
         while (true)
         {
            Token t = peek();
            if (t == null)
            {
               throw new ParseException("unexpected end of file");
            }
            if (depth == 0)
            {
               for (String stop : stops)
               {
                  if (t.kind == Token.Kind.SYMBOL && t.text.equals(stop))
                  {
                     return result;
                  }
               }
               if (t.is(")") || t.is("]") || t.is("}"))
               {
                  return result;
               }
            }
            if (t.is("(") || t.is("[") || t.is("{"))
            {
               depth++;
            }
            else if (t.is(")") || t.is("]") || t.is("}"))
            {
               depth--;
            }
            result.add(next());
         }
      }
   }

   // Verilog

   static List<Module> parseVerilog(List<Token> tokens) throws ParseException
   {
      List<Module> modules = new ArrayList<>();
      TokenReader r = new TokenReader(tokens);
      while (!r.atEnd())
      {
         Token t = r.next();
         if (t.kind == Token.Kind.WORD && (t.text.equals("module") || t.text.equals("macromodule")))
         {
            modules.add(parseVerilogModule(r));
         }
      }
      return modules;
   }

   private static Module parseVerilogModule(TokenReader r) throws ParseException
   {
      Module m = new Module();
      m.name = r.expectWord().text;
      Map<String, Long> values = new LinkedHashMap<>();
      boolean headerParameters = false;
      if (r.accept("#"))
      {
         headerParameters = true;
         r.expect("(");
         if (!r.accept(")"))
         {
            do
            {
               List<Token> item = r.until(",");
               parseVerilogParameter(item, m, values, true);
            }
            while (r.accept(","));
            r.expect(")");
         }
      }
      if (r.accept("("))
      {
         if (!r.accept(")"))
         {
            String direction = null;
            boolean integerType = false;
            PortDecl previous = null;
            do
            {
               List<Token> tokens = r.until(",");
               TokenReader item = new TokenReader(tokens);
               Token first = item.peek();
               if (first == null)
               {
                  throw new ParseException("empty port in module " + m.name);
               }
               if (first.is("input") || first.is("output") || first.is("inout"))
               {
                  direction = item.next().text;
                  integerType = false;
               }
               else if (direction == null)
               {
                  // A Verilog-1995 port list, whose directions are declared in the module body,
                  // stops the run here, whereas Quartus accepts such modules.
                  throw new ParseException("line " + first.line + ": port " + first.text
                        + " of module " + m.name + " has no direction (only ANSI port lists are"
                        + " supported)");
               }
               else if (tokens.size() == 1)
               {
                  // "input [7:0] a, b": b has the direction and width of a
                  PortDecl p = new PortDecl();
                  p.name = item.expectWord().text;
                  p.direction = direction;
                  p.width = previous.width;
                  p.widthExpression = previous.widthExpression;
                  m.ports.add(p);
                  continue;
               }
               List<List<Token>> ranges = new ArrayList<>();
               while (!item.atEnd() && item.peek(1) != null)
               {
                  Token word = item.next();
                  if (word.is("["))
                  {
                     ranges.add(item.until());
                     item.expect("]");
                  }
                  else if (word.is("integer"))
                  {
                     integerType = true;
                  }
                  else if (!(word.is("wire") || word.is("reg") || word.is("logic") || word.is("tri")
                        || word.is("var") || word.is("signed") || word.is("unsigned")))
                  {
                     throw new ParseException("line " + word.line + ": cannot read \"" + word.text
                           + "\" in the ports of module " + m.name);
                  }
               }
               PortDecl p = new PortDecl();
               p.name = item.expectWord().text;
               p.direction = direction;
               if (ranges.isEmpty())
               {
                  p.width = integerType ? 32 : 1;
               }
               else
               {
                  p.width = 1;
                  for (List<Token> range : ranges)
                  {
                     setWidth(p, range, ":", values, m.name);
                  }
               }
               m.ports.add(p);
               previous = p;
            }
            while (r.accept(","));
            r.expect(")");
         }
      }
      r.expect(";");
      // The body: skipped, except for the parameters of a module without a parameter list in its
      // header.
      while (true)
      {
         Token t = r.next();
         if (t.is("endmodule"))
         {
            return m;
         }
         if (t.is("parameter") && !headerParameters)
         {
            do
            {
               parseVerilogParameter(r.until(",", ";"), m, values, false);
            }
            while (r.accept(","));
         }
      }
   }

   /**
    * Reads one parameter declaration, such as "parameter W = 16", "parameter integer W = 16" or
    * "S = \"x\"" (after a comma), and adds it to the module.
    */
   private static void parseVerilogParameter(List<Token> item, Module m, Map<String, Long> values,
         boolean inHeader) throws ParseException
   {
      TokenReader r = new TokenReader(item);
      if (r.accept("localparam"))
      {
         return;
      }
      r.accept("parameter");
      while (r.peek(1) != null && !r.peek(1).is("="))
      {
         // A type or a range before the name
         if (r.accept("["))
         {
            r.until();
            r.expect("]");
         }
         else
         {
            r.next();
         }
      }
      Parameter p = new Parameter();
      p.name = r.expectWord().text;
      r.expect("=");
      List<Token> expression = new ArrayList<>();
      while (!r.atEnd())
      {
         expression.add(r.next());
      }
      if (expression.size() == 1 && expression.get(0).kind == Token.Kind.STRING)
      {
         p.type = "string";
         p.defaultValue = expression.get(0).text;
      }
      else
      {
         Long value = evaluate(expression, values);
         if (value != null)
         {
            p.type = "integer";
            p.defaultValue = Long.toString(value);
            values.put(p.name, value);
         }
         else
         {
            p.type = "string";
            p.defaultValue = join(expression);
         }
      }
      m.parameters.add(p);
   }

   // VHDL

   static List<Module> parseVhdl(List<Token> tokens) throws ParseException
   {
      List<Module> modules = new ArrayList<>();
      List<String> libraries = new ArrayList<>();
      TokenReader r = new TokenReader(tokens);
      while (!r.atEnd())
      {
         Token t = r.next();
         if (t.is("library"))
         {
            do
            {
               String library = r.expectWord().text.toLowerCase(Locale.ROOT);
               if (!library.equals("work") && !library.equals("ieee") && !library.equals("std")
                     && !libraries.contains(library))
               {
                  libraries.add(library);
               }
            }
            while (r.accept(","));
            r.expect(";");
         }
         else if (t.is("entity") && r.peek() != null && r.peek().kind == Token.Kind.WORD
               && r.peek(1) != null && r.peek(1).is("is"))
         {
            Module m = parseVhdlEntity(r);
            m.libraries.addAll(libraries);
            modules.add(m);
         }
      }
      return modules;
   }

   private static Module parseVhdlEntity(TokenReader r) throws ParseException
   {
      Module m = new Module();
      m.name = r.expectWord().text;
      r.expect("is");
      Map<String, Long> values = new LinkedHashMap<>();
      if (r.accept("generic"))
      {
         r.expect("(");
         do
         {
            List<Token> names = new ArrayList<>();
            r.accept("constant");
            do
            {
               names.add(r.expectWord());
            }
            while (r.accept(","));
            r.expect(":");
            List<Token> type = r.until(":=", ";");
            if (type.isEmpty() || type.get(0).kind != Token.Kind.WORD)
            {
               throw new ParseException("line " + names.get(0).line + ": generic "
                     + names.get(0).text + " has no type");
            }
            List<Token> expression = new ArrayList<>();
            if (r.accept(":="))
            {
               expression = r.until(";");
            }
            for (Token name : names)
            {
               Parameter p = new Parameter();
               p.name = name.text;
               p.type = type.get(0).text.toLowerCase(Locale.ROOT);
               p.defaultValue = vhdlDefault(p.type, expression, values);
               if (expression.size() > 0 && (p.type.equals("integer") || p.type.equals("natural")
                     || p.type.equals("positive")))
               {
                  values.put(p.name, Long.parseLong(p.defaultValue));
               }
               m.parameters.add(p);
            }
         }
         while (r.accept(";"));
         r.expect(")");
         r.expect(";");
      }
      if (r.accept("port"))
      {
         r.expect("(");
         do
         {
            List<Token> names = new ArrayList<>();
            r.accept("signal");
            do
            {
               names.add(r.expectWord());
            }
            while (r.accept(","));
            r.expect(":");
            // A port without a mode is an input
            String direction = "input";
            if (r.accept("out") || r.accept("buffer"))
            {
               direction = "output";
            }
            else if (r.accept("inout"))
            {
               direction = "inout";
            }
            else
            {
               r.accept("in");
            }
            Token type = r.expectWord();
            String typeName = type.text.toLowerCase(Locale.ROOT);
            int width = 1;
            List<Token> range = null;
            if (typeName.equals("std_logic_vector") || typeName.equals("std_ulogic_vector")
                  || typeName.equals("bit_vector") || typeName.equals("signed")
                  || typeName.equals("unsigned"))
            {
               r.expect("(");
               range = r.until();
               r.expect(")");
            }
            else if (typeName.equals("integer") || typeName.equals("natural"))
            {
               width = 32;
            }
            else if (!(typeName.equals("std_logic") || typeName.equals("std_ulogic")
                  || typeName.equals("bit") || typeName.equals("boolean")))
            {
               // Any other port type, such as a subtype declared in a package, ends the run here,
               // while Quartus analyzes ports of such types.
               throw new ParseException("line " + type.line + ": cannot read the type " + type.text
                     + " of port " + names.get(0).text + " of entity " + m.name);
            }
            if (r.accept(":="))
            {
               r.until(";");
            }
            for (Token name : names)
            {
               PortDecl p = new PortDecl();
               p.name = name.text;
               p.direction = direction;
               p.width = width;
               if (range != null)
               {
                  setWidth(p, range, null, values, m.name);
               }
               m.ports.add(p);
            }
         }
         while (r.accept(";"));
         r.expect(")");
         r.expect(";");
      }
      // The rest of the entity declaration
      while (!r.next().is("end"))
      {
      }
      return m;
   }

   /**
    * @return the default as the analyzer reports it: numbers in decimal, strings, characters and
    *         bit strings without quotes
    */
   private static String vhdlDefault(String type, List<Token> expression, Map<String, Long> values)
         throws ParseException
   {
      if (expression.isEmpty())
      {
         return "";
      }
      Token first = expression.get(0);
      switch (type)
      {
      case "integer":
      case "natural":
      case "positive":
         Long value = evaluate(expression, values);
         if (value == null)
         {
            throw new ParseException("line " + first.line + ": cannot compute the value "
                  + join(expression));
         }
         return Long.toString(value);
      case "std_logic_vector":
         if (expression.size() == 1 && first.kind == Token.Kind.STRING && first.text.matches("[01]+"))
         {
            return Long.toString(Long.parseLong(first.text, 2));
         }
         if (expression.size() == 2 && expression.get(1).kind == Token.Kind.STRING
               && first.is("x") && expression.get(1).text.matches("[0-9a-fA-F]+"))
         {
            return Long.toString(Long.parseLong(expression.get(1).text, 16));
         }
         return join(expression);
      case "boolean":
         return join(expression).toLowerCase(Locale.ROOT);
      default:
         if (expression.size() == 1 && (first.kind == Token.Kind.STRING || first.kind == Token.Kind.CHAR))
         {
            return first.text;
         }
         return join(expression);
      }
   }

   // Widths and expressions

   /**
    * Sets the port's width from a range "msb:lsb" (Verilog, separator ":") or "n downto m" / "m to n"
    * (VHDL, separator null), multiplying it into the width already set. The width expression is set
    * when the range names a parameter.
    */
   private static void setWidth(PortDecl p, List<Token> range, String separator,
         Map<String, Long> values, String moduleName) throws ParseException
   {
      List<Token> left = new ArrayList<>();
      List<Token> right = null;
      for (Token t : range)
      {
         boolean split = separator != null ? t.is(separator) : (t.is("downto") || t.is("to"));
         if (split && right == null)
         {
            right = new ArrayList<>();
         }
         else if (right != null)
         {
            right.add(t);
         }
         else
         {
            left.add(t);
         }
      }
      Long msb = right == null ? null : evaluate(left, values);
      Long lsb = right == null ? null : evaluate(right, values);
      if (msb == null || lsb == null)
      {
         // A range that calls a function such as $clog2(DEPTH), or that names a parameter without
         // a computed value, stops the run here, whereas Quartus evaluates such ranges.
         throw new ParseException("line " + range.get(0).line + ": cannot compute the width of port "
               + p.name + " of " + moduleName + " from " + join(range));
      }
      p.width *= (int) (Math.abs(msb - lsb) + 1);
      boolean usesParameter = false;
      for (Token t : range)
      {
         if (t.kind == Token.Kind.WORD && !t.is("downto") && !t.is("to"))
         {
            usesParameter = true;
         }
      }
      if (usesParameter)
      {
         // "WIDTH-1 downto 0" gives "WIDTH"
         if (isZero(right))
         {
            p.widthExpression = plusOne(left);
         }
         else if (isZero(left))
         {
            p.widthExpression = plusOne(right);
         }
         else
         {
            p.widthExpression = "(" + join(left) + ")-(" + join(right) + ")+1";
         }
      }
   }

   private static boolean isZero(List<Token> tokens)
   {
      return tokens.size() == 1 && tokens.get(0).text.equals("0");
   }

   private static String plusOne(List<Token> tokens)
   {
      int n = tokens.size();
      if (n > 2 && tokens.get(n - 2).is("-") && tokens.get(n - 1).text.equals("1"))
      {
         return join(tokens.subList(0, n - 2));
      }
      return join(tokens) + "+1";
   }

   private static String join(List<Token> tokens)
   {
      StringBuilder text = new StringBuilder();
      Token previous = null;
      for (Token t : tokens)
      {
         if (previous != null && previous.kind != Token.Kind.SYMBOL && t.kind != Token.Kind.SYMBOL)
         {
            text.append(' ');
         }
         if (t.kind == Token.Kind.STRING)
         {
            text.append('"').append(t.text).append('"');
         }
         else if (t.kind == Token.Kind.CHAR)
         {
            text.append('\'').append(t.text).append('\'');
         }
         else
         {
            text.append(t.text);
         }
         previous = t;
      }
      return text.toString();
   }

   /**
    * @return the value of an integer expression of numbers and known parameters with + - * / **
    *         and parentheses, or null when it has anything else
    */
   static Long evaluate(List<Token> tokens, Map<String, Long> values)
   {
      if (tokens.isEmpty())
      {
         return null;
      }
      Evaluator e = new Evaluator(tokens, values);
      Long value = e.sum();
      return e.position == tokens.size() ? value : null;
   }

   /** A recursive descent evaluator; each method returns null when it cannot go on. */
   static class Evaluator
   {
      final List<Token> tokens;
      final Map<String, Long> values;
      int position;

      Evaluator(List<Token> tokens, Map<String, Long> values)
      {
         this.tokens = tokens;
         this.values = values;
      }

      private boolean accept(String symbol)
      {
         if (position < tokens.size() && tokens.get(position).kind == Token.Kind.SYMBOL
               && tokens.get(position).text.equals(symbol))
         {
            position++;
            return true;
         }
         return false;
      }

      Long sum()
      {
         Long value = product();
         while (value != null)
         {
            if (accept("+"))
            {
               value = add(value, product(), 1);
            }
            else if (accept("-"))
            {
               value = add(value, product(), -1);
            }
            else
            {
               break;
            }
         }
         return value;
      }

      private static Long add(Long a, Long b, int sign)
      {
         return b == null ? null : a + sign * b;
      }

      Long product()
      {
         Long value = power();
         while (value != null)
         {
            if (accept("*"))
            {
               Long b = power();
               value = b == null ? null : value * b;
            }
            else if (accept("/"))
            {
               Long b = power();
               value = b == null || b == 0 ? null : value / b;
            }
            else
            {
               break;
            }
         }
         return value;
      }

      Long power()
      {
         Long value = unary();
         if (value != null && accept("**"))
         {
            Long b = power();
            value = b == null || b < 0 ? null : (long) Math.pow(value, b);
         }
         return value;
      }

      Long unary()
      {
         if (accept("-"))
         {
            Long value = unary();
            return value == null ? null : -value;
         }
         if (accept("+"))
         {
            return unary();
         }
         if (accept("("))
         {
            Long value = sum();
            return accept(")") ? value : null;
         }
         if (position >= tokens.size())
         {
            return null;
         }
         Token t = tokens.get(position++);
         if (t.kind == Token.Kind.WORD)
         {
            return values.get(t.text);
         }
         if (t.kind == Token.Kind.NUMBER)
         {
            return number(t.text);
         }
         return null;
      }

      /** @return the value of a decimal or Verilog based number such as 8'hFF, or null */
      private static Long number(String text)
      {
         String digits = text.replace("_", "");
         int radix = 10;
         int tick = digits.indexOf('\'');
         if (tick >= 0)
         {
            String base = digits.substring(tick + 1).toLowerCase(Locale.ROOT);
            if (base.startsWith("s"))
            {
               base = base.substring(1);
            }
            if (base.isEmpty())
            {
               return null;
            }
            radix = base.charAt(0) == 'b' ? 2 : base.charAt(0) == 'o' ? 8 : base.charAt(0) == 'h' ? 16 : 10;
            digits = base.substring(1);
         }
         try
         {
            return Long.parseLong(digits, radix);
         }
         catch (NumberFormatException e)
         {
            return null;
         }
      }
   }
}
